package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 2.0 login answer (no body; the status is the command status).
 */
public class CbipLoginResp extends Standard_Head {
	public static final int COMMAND_ID = 0x80020001;

	public CbipLoginResp() {
		super(COMMAND_ID);
	}

	public CbipLoginResp(CbipLogin request) {
		super(COMMAND_ID, request);
	}

	public int getStatus() {
		return getCommandStatus();
	}

	public void setStatus(int status) {
		setCommandStatus(status);
	}
}
