/*
 * Link-check request with command id 3 and no body; Standard_Active_Resp answers it.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 1.0 link check (no body).
 */
public class Standard_Active extends Standard_Head {
	public static final int COMMAND_ID = 0x00000003;

	public Standard_Active() {
		super(COMMAND_ID);
	}
}
