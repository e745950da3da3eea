package com.altaza.base;

import com.altaza.base.module.ModuleBase;

/**
 * In-memory store of entities by sid, which hands entities to the module their core names.
 */
public interface IHub {
	/** 0 when stored; non-zero for null or a sid already held. */
	int enter(IEntity entity, boolean cacheFlag);

	IEntity read(long sid, boolean readData);

	boolean discard(IEntity entity);

	boolean setFlag(IEntity entity, int bit, boolean on);

	void register(ModuleBase module);

	int reload(ModuleBase module);
}
