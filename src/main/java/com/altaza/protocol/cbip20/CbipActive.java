package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 2.0 link check (no body).
 */
public class CbipActive extends Standard_Head {
	public static final int COMMAND_ID = 0x00020003;

	public CbipActive() {
		super(COMMAND_ID);
	}
}
