package com.altaza.protocol.codec.common;

import com.altaza.protocol.common.Standard_Head;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoderAdapter;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

/**
 * Decodes the messages of one family, given as a registry of command id to message maker. It
 * takes a frame only when its command id is in the registry, so the families share one port.
 */
public abstract class HeadDecoder extends MessageDecoderAdapter {
	/** Longest frame taken (MMS content travels inline). */
	public static final int MAX_LENGTH = 16 * 1024 * 1024;

	private final Map<Integer, Supplier<Standard_Head>> registry;

	protected HeadDecoder(Map<Integer, Supplier<Standard_Head>> registry) {
		this.registry = registry;
	}

	/** Builds a registry keyed by the command id each maker's message carries. */
	@SafeVarargs
	protected static Map<Integer, Supplier<Standard_Head>> registry(Supplier<Standard_Head>... makers) {
		Map<Integer, Supplier<Standard_Head>> map = new HashMap<Integer, Supplier<Standard_Head>>();
		for (Supplier<Standard_Head> maker : makers) {
			int id = maker.get().getCommandId();
			if (map.put(id, maker) != null)
				throw new IllegalStateException("command id 0x" + Integer.toHexString(id) + " registered twice");
		}
		return Collections.unmodifiableMap(map);
	}

	@Override
	public MessageDecoderResult decodable(IoSession session, IoBuffer in) {
		if (in.remaining() < 8)
			return NEED_DATA;
		int len = in.getInt();
		int cmd = in.getInt();
		if (!registry.containsKey(cmd) || len < Standard_Head.HEAD_LENGTH || len > MAX_LENGTH)
			return NOT_OK;
		return in.remaining() + 8 >= len ? OK : NEED_DATA;
	}

	@Override
	public MessageDecoderResult decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		int start = in.position();
		int len = in.getInt();
		int cmd = in.getInt();
		if (in.remaining() + 8 < len) {
			in.position(start);
			return NEED_DATA;
		}
		Standard_Head msg = registry.get(cmd).get();
		msg.setSequenceId(in.getLong());
		msg.setCommandStatus(in.getInt());
		int end = start + len;
		int limit = in.limit();
		// the body may not read past its frame; unread trailing bytes are skipped
		in.limit(end);
		try {
			msg.readBody(in);
		} finally {
			in.limit(limit);
			in.position(end);
		}
		out.write(msg);
		return OK;
	}
}
