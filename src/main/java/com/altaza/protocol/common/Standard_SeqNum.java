package com.altaza.protocol.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Transaction ids: increasing, starting from the start time in milliseconds times 1000.
 */
public final class Standard_SeqNum {
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000L);

	private Standard_SeqNum() {
	}

	public static long computeTransactionID() {
		return SEQ.incrementAndGet();
	}
}
