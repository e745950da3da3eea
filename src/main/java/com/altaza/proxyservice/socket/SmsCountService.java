/*
 * Keeps, under a key made of the md5 text plus the client id, a list of mobile numbers packed into
 * 11-byte arrays, through synchronized add, remove and get. Static helpers pack and unpack a
 * number and build a length-prefixed byte key.
 */
package com.altaza.proxyservice.socket;

import com.altaza.base.protocol.ProtocolUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsCountService {

	private Map<String, List<byte[]>> map = new HashMap<String, List<byte[]>>();
	private static final int mobileLen = 11;

	public synchronized void setMap(String md5, short clientID, String mobile) {
		List<byte[]> list = null;
		// String concatenation forms the key, for example "abc" with client 12 gives "abc12".
		String key = md5 + clientID;
		if (map.get(key) == null) {
			list = new ArrayList<byte[]>();
			list.add(mobile2bytearr(mobile));
			map.put(key, list);
		} else {
			list = map.get(key);
			list.add(mobile2bytearr(mobile));
		}
	}

	public synchronized void removeMap(String md5, short clientID) {
		map.remove(md5 + clientID);
	}

	public synchronized List<byte[]> getMap(String md5, short clientID) {
		String key = md5 + clientID;
		List<byte[]> list = map.get(key);
		return list;
	}

	public static byte[] mobile2bytearr(String mobile) {
		if (mobile == null || mobile.length() < 1) {
			return null;
		}
		long tmp = 0;
		int i;
		// The digits are parsed with no check, so any non-digit character still adds (char - '0').
		for (i = 0; i < mobile.length(); i++) {
			tmp = tmp * 10;
			tmp = tmp + (mobile.charAt(i) - '0');
		}
		// Keeps bits 8 to 39 as hi and bits 0 to 7 as low. For example, 13000000001 is
		// 0x306DC4201, which gives hi 0x0306DC42 and low 0x01. Bytes 5 to 10 stay zero.
		int hi = (int) ((tmp & 0Xffffffff00L) >> 8);
		byte low = (byte) (tmp & 0xFF);
		ByteBuffer b = ByteBuffer.allocate(mobileLen);
		b.putInt(hi);
		b.put(low);
		return b.array();
	}

	public static String bytearr2mobile(byte[] c) {
		ByteBuffer bb = ByteBuffer.wrap(c);
		int hi = bb.getInt();
		byte low = bb.get();
		// Reads a length from bytes 5 to 8; for arrays from mobile2bytearr those bytes are zero,
		// so no content is read.
		int content_length = bb.getInt();
		byte[] cont = new byte[content_length];
		bb.get(cont);
		long m = 0;
		m |= hi;
		m <<= 8;
		m |= (low & 0xff);
		return String.valueOf(m);
	}

	public static byte[] getKey(String md5, short clientid) {
		// The layout is a 4-byte length, then the GBK content, then a 2-byte client id. For
		// example, 15 content bytes give 21 bytes.
		byte[] custom = ProtocolUtil.str2BytesGBK(md5, (byte) 15);
		// 4字节长度 + 内容 + 2字节clientid
		ByteBuffer b = ByteBuffer.allocate(custom.length + 6);
		b.putInt(custom.length);
		b.put(custom);
		b.putShort(clientid);
		return b.array();
	}

	public static void main(String[] arg) {
		byte[] c = mobile2bytearr("13000000001");
		String mobile = bytearr2mobile(c);
		System.out.println(mobile);
		SmsCountService smsCountService = new SmsCountService();
		smsCountService.setMap("1111111", (short) 8002, "13000000002");
	}
}
