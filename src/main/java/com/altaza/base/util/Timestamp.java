/*
 * Converts epoch milliseconds to int Unix seconds and back; seconds truncate, so 1999 ms becomes 1
 * and then 1000 ms.
 */
package com.altaza.base.util;

/**
 * "lxt" time: int Unix seconds.
 */
public class Timestamp {
	public static int nowLxt() {
		return toLxtTime(System.currentTimeMillis());
	}

	public static int toLxtTime(long millis) {
		return (int) (millis / 1000L);
	}

	public static long toMillis(int lxt) {
		return lxt * 1000L;
	}
}
