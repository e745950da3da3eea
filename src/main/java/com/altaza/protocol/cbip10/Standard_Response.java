package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CSA short answer to a submit (return level bit 0x02). Body: int state.
 */
public class Standard_Response extends Standard_Head {
	public static final int COMMAND_ID = 0x80000011;
	private int state;

	public Standard_Response() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putInt(state);
	}

	@Override
	public void readBody(IoBuffer in) {
		state = in.getInt();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
