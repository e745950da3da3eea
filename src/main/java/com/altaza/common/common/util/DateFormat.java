package com.altaza.common.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormat {
	private DateFormat() {
	}

	/** Formats date with a SimpleDateFormat pattern, e.g. "yyyyMMddHHmm". */
	public static String dateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
