package com.altaza.base.protocol;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Message text to bytes and back: GBK, but UCS-2 (UTF-16BE) for message format 8.
 */
public class ProtocolUtil {
	public final static byte FMT_UCS2 = 8;
	private final static Charset GBK = Charset.forName("GBK");

	private static Charset charset(byte msgFmt) {
		return msgFmt == FMT_UCS2 ? StandardCharsets.UTF_16BE : GBK;
	}

	/** null gives an empty array. */
	public static byte[] str2BytesGBK(String text, byte msgFmt) {
		if (text == null)
			return new byte[0];
		return text.getBytes(charset(msgFmt));
	}

	/** null gives null. */
	public static String bytes2Str(byte[] data, byte msgFmt) {
		if (data == null)
			return null;
		return new String(data, charset(msgFmt));
	}
}
