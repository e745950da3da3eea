package com.altaza.base.module;

import com.altaza.base.IEntity;
import com.altaza.base.IHub;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.framework.base.IModule;

/**
 * Base of a platform module: an id, a run status and the hub it registers with.
 */
public abstract class ModuleBase implements IModule {
	private short id;
	private volatile FunctionStatus status = FunctionStatus.STOP;
	private IHub hub;

	/** Takes an entity that the hub hands to this module. */
	public abstract void pushEntity(IEntity entity);

	/** Whether this module wants the hub's stored entities handed to it. */
	public abstract boolean cacheNeedData();

	public abstract void init() throws Exception;

	public abstract void start() throws Exception;

	public void pause() throws Exception {
		setStatus(FunctionStatus.PAUSE);
	}

	public void resume() throws Exception {
		setStatus(FunctionStatus.START);
	}

	public void stop() throws Exception {
		setStatus(FunctionStatus.STOP);
	}

	/** Has the hub hand this module its stored entities again. */
	public void reloadCache() {
		if (hub != null && cacheNeedData())
			hub.reload(this);
	}

	public short getId() {
		return id;
	}

	public void setId(short id) {
		this.id = id;
	}

	public FunctionStatus getStatus() {
		return status;
	}

	public void setStatus(FunctionStatus status) {
		this.status = status;
	}

	public IHub getHub() {
		return hub;
	}

	/** A module registers with the hub it is given. */
	public void setHub(IHub hub) {
		this.hub = hub;
		if (hub != null)
			hub.register(this);
	}
}
