package com.altaza.protocol.cbip20;

import com.altaza.protocol.IApiSubmitResp;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 2.0 answer to a content upload; the status is the command status. Body: str sysResourceID
 * (the id the resource center gave).
 */
public class CbipContentMmsResp extends Standard_Head implements IApiSubmitResp {
	public static final int COMMAND_ID = 0x80020006;
	private String sysResourceID;

	public CbipContentMmsResp() {
		super(COMMAND_ID);
	}

	public CbipContentMmsResp(CbipContentMms request) {
		super(COMMAND_ID, request);
	}

	@Override
	public void writeBody(IoBuffer out) {
		putStr(out, sysResourceID);
	}

	@Override
	public void readBody(IoBuffer in) {
		sysResourceID = getStr(in);
	}

	public int getStatus() {
		return getCommandStatus();
	}

	public void setStatus(int status) {
		setCommandStatus(status);
	}

	public String getSysResourceID() {
		return sysResourceID;
	}

	public void setSysResourceID(String sysResourceID) {
		this.sysResourceID = sysResourceID;
	}
}
