package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 1.0 link check answer (no body; the status is the command status).
 */
public class Standard_Active_Resp extends Standard_Head {
	public static final int COMMAND_ID = 0x80000003;

	public Standard_Active_Resp() {
		super(COMMAND_ID);
	}

	public Standard_Active_Resp(Standard_Active request) {
		super(COMMAND_ID, request);
	}
}
