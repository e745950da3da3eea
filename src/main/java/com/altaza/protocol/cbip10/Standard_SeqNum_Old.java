package com.altaza.protocol.cbip10;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Old-style system sequence: the client id in the high 16 bits, an increasing counter (started
 * from the start time in milliseconds) in the low 48 bits.
 */
public final class Standard_SeqNum_Old {
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	private Standard_SeqNum_Old() {
	}

	public static long computeSequence(int clientId) {
		return ((long) (clientId & 0xFFFF) << 48) | (SEQ.incrementAndGet() & 0xFFFFFFFFFFFFL);
	}
}
