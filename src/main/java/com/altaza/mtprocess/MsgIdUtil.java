package com.altaza.mtprocess;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Message ids: a millisecond time yyyyMMddHHmmssSSS. Each call takes a
 * later millisecond than the one before, so ids stay unique even when many are asked at once.
 */
public class MsgIdUtil implements IMsgIdUtil {
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")
			.withZone(ZoneId.systemDefault());
	private final AtomicLong last = new AtomicLong();

	@Override
	public String msgString() {
		long now = System.currentTimeMillis();
		long t = last.updateAndGet(p -> Math.max(p + 1, now));
		return FORMAT.format(Instant.ofEpochMilli(t));
	}
}
