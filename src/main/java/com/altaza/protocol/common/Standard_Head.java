package com.altaza.protocol.common;

import com.altaza.base.protocol.ProtocolUtil;
import com.altaza.protocol.IApiProtocol;
import com.altaza.protocol.IDataPackage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Base of every message of both protocol families. Header on the wire (big-endian): int total
 * length, int command id, long sequence id, int command status; then the body the subclass writes.
 */
public abstract class Standard_Head implements IApiProtocol {
	public static final int HEAD_LENGTH = 20;
	public static final Charset GBK = Charset.forName("GBK");

	private final int commandId;
	private long sequenceId;
	private int commandStatus;

	protected Standard_Head(int commandId) {
		this.commandId = commandId;
	}

	/** For a response: takes the request's sequence id. */
	protected Standard_Head(int commandId, IDataPackage request) {
		this.commandId = commandId;
		this.sequenceId = request.getSequenceId();
	}

	@Override
	public void writeBody(IoBuffer out) {
		// a message without body fields writes nothing
	}

	@Override
	public void readBody(IoBuffer in) {
		// a message without body fields reads nothing
	}

	public int getCommandId() {
		return commandId;
	}

	public long getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(long sequenceId) {
		this.sequenceId = sequenceId;
	}

	public int getCommandStatus() {
		return commandStatus;
	}

	public void setCommandStatus(int commandStatus) {
		this.commandStatus = commandStatus;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[commandId=0x" + Integer.toHexString(commandId) + ", sequenceId="
				+ sequenceId + ", commandStatus=" + commandStatus + "]";
	}

	/** Text: short byte length (-1 for null), then GBK bytes. */
	public static void putStr(IoBuffer out, String s) {
		if (s == null) {
			out.putShort((short) -1);
			return;
		}
		byte[] b = s.getBytes(GBK);
		if (b.length > Short.MAX_VALUE)
			throw new IllegalArgumentException("text longer than " + Short.MAX_VALUE + " bytes");
		out.putShort((short) b.length);
		out.put(b);
	}

	public static String getStr(IoBuffer in) {
		int len = in.getShort();
		if (len < 0)
			return null;
		byte[] b = new byte[len];
		in.get(b);
		return new String(b, GBK);
	}

	/** Bytes: int length (-1 for null), then the bytes. */
	public static void putBytes(IoBuffer out, byte[] b) {
		if (b == null) {
			out.putInt(-1);
			return;
		}
		out.putInt(b.length);
		out.put(b);
	}

	public static byte[] getBytes(IoBuffer in) {
		int len = in.getInt();
		if (len < 0)
			return null;
		if (len > in.remaining())
			throw new IllegalStateException("byte array length " + len + " exceeds the message");
		byte[] b = new byte[len];
		in.get(b);
		return b;
	}

	/** List: short count (a null list is written empty), then each element. */
	public static <T> void putList(IoBuffer out, List<T> list, BiConsumer<IoBuffer, T> writer) {
		int n = list == null ? 0 : list.size();
		if (n > Short.MAX_VALUE)
			throw new IllegalArgumentException("list longer than " + Short.MAX_VALUE);
		out.putShort((short) n);
		for (int i = 0; i < n; i++)
			writer.accept(out, list.get(i));
	}

	public static <T> List<T> getList(IoBuffer in, Function<IoBuffer, T> reader) {
		int n = in.getShort();
		List<T> list = new ArrayList<T>(n);
		for (int i = 0; i < n; i++)
			list.add(reader.apply(in));
		return list;
	}

	/** Message text in the charset of its format (ProtocolUtil); null stays null. */
	public static String text(byte[] content, int msgFormat) {
		return ProtocolUtil.bytes2Str(content, (byte) msgFormat);
	}

	public static byte[] bytes(String text, int msgFormat) {
		return text == null ? null : ProtocolUtil.str2BytesGBK(text, (byte) msgFormat);
	}

	/** Splits a ","-joined list of numbers (or, in format 34, "number|param" items). */
	public static String[] splitMobiles(String joined) {
		if (joined == null)
			return new String[0];
		List<String> list = new ArrayList<String>();
		for (String s : joined.split(",")) {
			if (s.trim().length() > 0)
				list.add(s.trim());
		}
		return list.toArray(new String[list.size()]);
	}

	/** The numbers of such items: each item cut at its first '|'. */
	public static String[] mobilesOf(String[] items) {
		String[] mobiles = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			int p = items[i].indexOf('|');
			mobiles[i] = p < 0 ? items[i] : items[i].substring(0, p);
		}
		return mobiles;
	}

	public static void putStrs(IoBuffer out, String[] items) {
		putList(out, items == null ? null : Arrays.asList(items), Standard_Head::putStr);
	}

	public static String[] getStrs(IoBuffer in) {
		List<String> list = getList(in, Standard_Head::getStr);
		return list.toArray(new String[list.size()]);
	}
}
