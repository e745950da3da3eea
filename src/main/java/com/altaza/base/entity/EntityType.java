package com.altaza.base.entity;

/**
 * Entity type, kept as the flag of an entity's core: MT is a Submit, RPT a Report, MO a Deliver,
 * RESP a Resp.
 */
public enum EntityType {
	MT(1), RPT(2), MO(3), RESP(4);

	private final int flag;

	private EntityType(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/** The type of a core flag, or null for an unknown flag. */
	public static EntityType byFlag(int flag) {
		for (EntityType type : values()) {
			if (type.flag == flag)
				return type;
		}
		return null;
	}
}
