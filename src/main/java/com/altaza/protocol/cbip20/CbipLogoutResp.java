package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 2.0 logout answer (no body; the status is the command status).
 */
public class CbipLogoutResp extends Standard_Head {
	public static final int COMMAND_ID = 0x80020002;

	public CbipLogoutResp() {
		super(COMMAND_ID);
	}

	public CbipLogoutResp(CbipLogout request) {
		super(COMMAND_ID, request);
	}

	public int getStatus() {
		return getCommandStatus();
	}

	public void setStatus(int status) {
		setCommandStatus(status);
	}
}
