/*
 * Builds byte keys from a Submit's mobile number, the MD5 text of its content and its client ID,
 * and uses them to look up and store Submits in a PackageKC, so set refuses a second Submit with
 * the same number, content and client. keyToSubmit reads the same layout back into a Submit, and
 * main runs one such round trip.
 */
package com.altaza.proxyservice;

import com.altaza.base.persist.Submit;
import com.altaza.base.protocol.ProtocolUtil;
import com.altaza.common.common.util.MD5Class;

import java.nio.ByteBuffer;

public class PSSmsKCUtil {

	private static final int mobileLen = 11;

	/**
	 * Returns the stored Submit serialised again through write, or null when nothing is stored
	 * under the key.
	 */
	public static byte[] get(byte[] keyV, PackageKC db) {
		Submit submit = (Submit) db.read(keyV, true);
		if (submit != null) {
			byte[] val = submit.write().array();
			return val;
		}
		return null;
	}

	/**
	 * Returns 0 after storing a new Submit, and -27 without storing anything when the key is
	 * already present.
	 */
	public static int set(Submit submit, PackageKC db) {
		byte[] keyV = PSSmsKCUtil.getKey(submit);
		byte[] existing = get(keyV, db);
		if (existing == null) {
			db.enter(submit, true, keyV);
			return 0;
		}
		return -27;
	}

	public static byte[] getKey(Submit submit) {

		String mobile = submit.getMobileAll(); // hi,low
		String str = null;
		try {
			str = MD5Class.toMD5(submit.getCont());
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte custom[] = ProtocolUtil.str2BytesGBK(str, (byte) 15);

		// An empty or null mobile gives a null key, though the MD5 step has already run.
		if (mobile == null || mobile.length() < 1) {
			return null;
		}
		// Parses the digits into one number and splits it into 32 high bits and 8 low bits:
		// 13900001111 gives hi 54296879 and low 87.
		long tmp = 0;
		for (int i = 0; i < mobile.length(); i++) {
			tmp *= 10;
			tmp += mobile.charAt(i) - '0';
		}
		int hi = (int) ((tmp & 0xFFFFFFFF00L) >> 8);
		byte low = (byte) (tmp & 0xFFL);

		// 手机号(5) + 内容长度(4) + 内容(长度由byte[]决定) + 客户端ID(2)
		ByteBuffer buf = ByteBuffer.allocate(mobileLen + custom.length);
		// The fixed 11 bytes of capacity cover hi (4), low (1), the content length (4) and the
		// client ID (2); the content bytes are added on top.
		buf.putInt(hi);
		buf.put(low);
		buf.putInt(custom.length);
		buf.put(custom);
		buf.putShort(submit.getClientID());
		return buf.array();
	}

	public static byte[] getKey(Submit submit, boolean isMd5) {
		String mobile = submit.getMobileAll(); // hi,low
		String str = submit.getCont();

		// The MD5 step runs only when isMd5 is false; when it is true the raw content is encoded.
		if (!isMd5)
			try {
				str = MD5Class.toMD5(submit.getCont());
			} catch (Exception e) {
				e.printStackTrace();
			}
		byte custom[] = ProtocolUtil.str2BytesGBK(str, (byte) 15);

		if (mobile == null || mobile.length() < 1) {
			return null;
		}
		long tmp = 0;
		for (int i = 0; i < mobile.length(); i++) {
			tmp *= 10;
			tmp += mobile.charAt(i) - '0';
		}
		int hi = (int) ((tmp & 0xFFFFFFFF00L) >> 8);
		byte low = (byte) (tmp & 0xFFL);

		// 手机号(5) + 内容长度(4) + 内容(长度由byte[]决定) + 客户端ID(2)
		ByteBuffer buf = ByteBuffer.allocate(mobileLen + custom.length);
		buf.putInt(hi);
		buf.put(low);
		buf.putInt(custom.length);
		buf.put(custom);
		buf.putShort(submit.getClientID());
		return buf.array();
	}

	/**
	 * Reads fields in getKey's order; the content set here is the encoded string taken from the
	 * key, which for getKey(Submit) is the MD5 text rather than the original message.
	 */
	public static Submit keyToSubmit(byte c[]) {
		Submit submit = new Submit();
		ByteBuffer bb = ByteBuffer.wrap(c);
		int hi = bb.getInt();
		byte low = bb.get();
		int contLength = bb.getInt();
		byte cont[] = new byte[contLength];
		bb.get(cont);
		submit.setContArray(cont);
		submit.setClientID(bb.getShort());
		// Rebuilds the number by shifting hi left 8 bits and adding low as an unsigned byte, the
		// reverse of the split in getKey.
		long m = 0;
		m |= hi;
		m <<= 8;
		m |= (low & 0xff);
		submit.setMobile(String.valueOf(m));
		return submit;
	}

	public static void main(String[] arg) {
		Submit submit = new Submit();
		submit.setMobile("13900001111");
		submit.setCont("asdasdasdasdasd");
		submit.setClientID((short) 1234);
		byte c[] = getKey(submit);
		Submit submit1 = keyToSubmit(c);
		System.out.println("+++++++" + submit1.getCont());
		System.out.println("+++++++" + submit1.getMobileAll());

	}
}
