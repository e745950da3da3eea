package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 1.0 logout answer (no body; the status is the command status).
 */
public class Standard_Logout_Resp extends Standard_Head {
	public static final int COMMAND_ID = 0x80000002;

	public Standard_Logout_Resp() {
		super(COMMAND_ID);
	}

	public Standard_Logout_Resp(Standard_Logout request) {
		super(COMMAND_ID, request);
	}
}
