package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 1.0 login answer (no body; the status is the command status).
 */
public class Standard_Login_Resp extends Standard_Head {
	public static final int COMMAND_ID = 0x80000001;

	public Standard_Login_Resp() {
		super(COMMAND_ID);
	}

	public Standard_Login_Resp(Standard_Login request) {
		super(COMMAND_ID, request);
	}
}
