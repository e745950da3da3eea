package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiSubmitResp;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CSA answer to a submit (return level bit 0x01): the sequence id, status and system sequence of
 * a Standard_Submit_Response. Body: long srcSequenceId.
 */
public class Standard_Submit_Resp extends Standard_Head implements IApiSubmitResp {
	public static final int COMMAND_ID = 0x80000010;
	private long srcSequenceId;

	public Standard_Submit_Resp() {
		super(COMMAND_ID);
	}

	public Standard_Submit_Resp(Standard_Submit_Response response) {
		super(COMMAND_ID, response);
		setCommandStatus(response.getCommandStatus());
		this.srcSequenceId = response.getSrcSequenceId();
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
