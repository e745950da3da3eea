package com.altaza.common.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 upper-case hex digits. The text is hashed in GBK, the platform's text
 * encoding, so a key computed elsewhere from the same content matches.
 */
public final class MD5Class {
	private static final Charset GBK = Charset.forName("GBK");
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private MD5Class() {
	}

	public static String toMD5(String text) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] digest = md.digest(text.getBytes(GBK));
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[digest[i] & 0x0F];
		}
		return new String(out);
	}
}
