package com.altaza.base.util;

import com.altaza.base.IEntity;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.persist.CoreImpl;

/**
 * Fills the core of a new entity.
 */
public class EntityUtil {
	/**
	 * Sets type, message type, phase, priority and proc module (the module the hub hands the entity
	 * to); the core time is stamped now unless keepTime is set.
	 */
	public static <T extends IEntity> T newEntityFillCore(T entity, EntityType type, MsgType msgType,
			int phase, boolean keepTime, short priority, short procModule) {
		CoreImpl core = entity.core();
		core.flag(type.getFlag());
		core.msgType(msgType.getCode());
		core.phase(phase);
		core.prior((byte) priority);
		core.proc(procModule);
		if (!keepTime)
			core.time(Timestamp.nowLxt());
		return entity;
	}
}
