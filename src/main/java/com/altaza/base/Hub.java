package com.altaza.base;

import com.altaza.base.module.ModuleBase;
import com.altaza.framework.base.FunctionStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The hub: keeps entities in memory by sid. An entity entered with cacheFlag goes on to the
 * registered module its core's proc module names, if that module is started.
 */
public class Hub implements IHub {
	private final static Logger logger = LoggerFactory.getLogger(Hub.class);

	public final static int ERR_NULL = -1;
	public final static int ERR_DUPLICATE = -2;

	private final Map<Long, IEntity> entities = new ConcurrentHashMap<Long, IEntity>();
	private final List<ModuleBase> modules = new CopyOnWriteArrayList<ModuleBase>();

	public int enter(IEntity entity, boolean cacheFlag) {
		if (entity == null)
			return ERR_NULL;
		if (entities.putIfAbsent(entity.sid(), entity) != null) {
			if (logger.isWarnEnabled())
				logger.warn("sid {} already in the hub", entity.sid());
			return ERR_DUPLICATE;
		}
		if (cacheFlag) {
			ModuleBase module = find(entity.core().proc());
			if (module != null && module.getStatus() == FunctionStatus.START)
				module.pushEntity(entity);
		}
		return 0;
	}

	/** readData has no effect here: the hub always holds whole entities in memory. */
	public IEntity read(long sid, boolean readData) {
		return entities.get(sid);
	}

	public boolean discard(IEntity entity) {
		if (entity == null)
			return false;
		return entities.remove(entity.sid()) != null;
	}

	public boolean setFlag(IEntity entity, int bit, boolean on) {
		IEntity held = entity == null ? null : entities.get(entity.sid());
		if (held == null)
			return false;
		held.core().setFlag(bit, on);
		return true;
	}

	/** Modules are looked up by their id when used, so the id may be set after registering. */
	public void register(ModuleBase module) {
		if (module != null && !modules.contains(module))
			modules.add(module);
	}

	/** Hands the module every held entity whose proc module is its id; returns how many. */
	public int reload(ModuleBase module) {
		int count = 0;
		for (IEntity entity : entities.values()) {
			if (entity.core().proc() == module.getId()) {
				module.pushEntity(entity);
				count++;
			}
		}
		if (logger.isInfoEnabled())
			logger.info("hub reloaded {} entities to module {}", count, module.getId());
		return count;
	}

	private ModuleBase find(short id) {
		for (ModuleBase module : modules) {
			if (module.getId() == id)
				return module;
		}
		return null;
	}
}
