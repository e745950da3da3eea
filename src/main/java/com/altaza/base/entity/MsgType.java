package com.altaza.base.entity;

/**
 * Message type kept in an entity's core.
 */
public enum MsgType {
	SMS(0), MMS(1);

	private final int code;

	private MsgType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
