package com.altaza.protocol.codec.common;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * Encodes a message of either family: int total length, int command id, long sequence id, int
 * command status, then the message's body (big-endian).
 */
public class HeadEncoder implements MessageEncoder<Standard_Head> {

	@Override
	public void encode(IoSession session, Standard_Head message, ProtocolEncoderOutput out) throws Exception {
		IoBuffer buf = IoBuffer.allocate(128).setAutoExpand(true);
		buf.putInt(0);
		buf.putInt(message.getCommandId());
		buf.putLong(message.getSequenceId());
		buf.putInt(message.getCommandStatus());
		message.writeBody(buf);
		buf.putInt(0, buf.position());
		buf.flip();
		out.write(buf);
	}
}
