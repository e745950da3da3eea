package com.altaza.base.persist;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives entity ids: every call returns a new id, larger than all before it. Ids start from the
 * clock (ms * 1000), so a restart does not reuse the ids of an earlier run.
 */
public class SID {
	private final AtomicLong last = new AtomicLong();

	public long current() {
		final long floor = System.currentTimeMillis() * 1000L;
		return last.updateAndGet(prev -> Math.max(prev + 1, floor));
	}
}
