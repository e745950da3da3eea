package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiSubmitResp;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 1.0 answer to an SMS or MMS submit; the command status is the result (0 accepted). Body:
 * long srcSequenceId (the system sequence given to the message).
 */
public class Standard_Submit_Response extends Standard_Head implements IApiSubmitResp {
	public static final int COMMAND_ID = 0x80000004;
	private long srcSequenceId;

	public Standard_Submit_Response() {
		super(COMMAND_ID);
	}

	public Standard_Submit_Response(Standard_Submit request) {
		super(COMMAND_ID, request);
	}

	public Standard_Submit_Response(Standard_Submit_MMS request) {
		super(COMMAND_ID, request);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putLong(srcSequenceId);
	}

	@Override
	public void readBody(IoBuffer in) {
		srcSequenceId = in.getLong();
	}

	public long getSrcSequenceId() {
		return srcSequenceId;
	}

	public void setSrcSequenceId(long srcSequenceId) {
		this.srcSequenceId = srcSequenceId;
	}
}
