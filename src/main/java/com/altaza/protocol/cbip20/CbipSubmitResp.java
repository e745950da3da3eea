package com.altaza.protocol.cbip20;

import com.altaza.protocol.IApiSubmitResp;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 2.0 answer to an SMS or MMS submit; the status (0 accepted) is the command status. Body:
 * long sysSeq (the system sequence given to the message).
 */
public class CbipSubmitResp extends Standard_Head implements IApiSubmitResp {
	public static final int COMMAND_ID = 0x80020004;
	private long sysSeq;

	public CbipSubmitResp() {
		super(COMMAND_ID);
	}

	public CbipSubmitResp(CbipSubmit request) {
		super(COMMAND_ID, request);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putLong(sysSeq);
	}

	@Override
	public void readBody(IoBuffer in) {
		sysSeq = in.getLong();
	}

	public int getStatus() {
		return getCommandStatus();
	}

	public void setStatus(int status) {
		setCommandStatus(status);
	}

	public long getSysSeq() {
		return sysSeq;
	}

	public void setSysSeq(long sysSeq) {
		this.sysSeq = sysSeq;
	}
}
