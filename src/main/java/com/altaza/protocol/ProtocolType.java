package com.altaza.protocol;

/**
 * The protocols a client may use; the type id is what ClientVerifyBase.getProtocolType() holds.
 */
public enum ProtocolType {
	CBIP10(1), CBIP20(2), CSA(3);

	private final int typeId;

	private ProtocolType(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Returns null for an unknown id.
	 */
	public static ProtocolType getByTypeId(int typeId) {
		for (ProtocolType pt : values()) {
			if (pt.typeId == typeId)
				return pt;
		}
		return null;
	}
}
