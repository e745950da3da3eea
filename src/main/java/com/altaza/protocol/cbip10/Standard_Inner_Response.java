/*
 * Encodes and decodes an inner response as a flat record of two ints, a string, an int, three
 * shorts and two longs. writeBody and readBody walk the fields in the same order. The string sits
 * between fixed-width fields, so every field after messageID is found only after getStr has
 * consumed exactly the bytes putStr wrote.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CSA inner response, sent before a report when return level bit 8 is set. Body: int srcClientID,
 * int desClientID, str messageID, int state, short pkTotal, short pkUserCount, short sendCount,
 * long sendTime, long receiveTime (ms).
 */
public class Standard_Inner_Response extends Standard_Head {
	public static final int COMMAND_ID = 0x80000012;
	private int srcClientID;
	private int desClientID;
	private String messageID;
	private int state;
	private short pkTotal;
	private short pkUserCount;
	/**
	 * The counters are Java shorts, so each holds only -32768 to 32767.
	 */
	private short sendCount;
	private long sendTime;
	private long receiveTime;

	public Standard_Inner_Response() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		// The fixed-width fields total 4+4+4+2+2+2+8+8 = 34 bytes, plus whatever putStr writes for
		// messageID.
		out.putInt(srcClientID);
		out.putInt(desClientID);
		putStr(out, messageID);
		out.putInt(state);
		out.putShort(pkTotal);
		out.putShort(pkUserCount);
		out.putShort(sendCount);
		// The times go out as raw 8-byte values with no conversion, so callers must already hold
		// milliseconds.
		out.putLong(sendTime);
		out.putLong(receiveTime);
	}

	@Override
	public void readBody(IoBuffer in) {
		// Must mirror writeBody exactly, because moving one read shifts every later field.
		srcClientID = in.getInt();
		desClientID = in.getInt();
		messageID = getStr(in);
		state = in.getInt();
		pkTotal = in.getShort();
		pkUserCount = in.getShort();
		sendCount = in.getShort();
		sendTime = in.getLong();
		receiveTime = in.getLong();
	}

	public int getSrcClientID() {
		return srcClientID;
	}

	public void setSrcClientID(int srcClientID) {
		this.srcClientID = srcClientID;
	}

	public int getDesClientID() {
		return desClientID;
	}

	public void setDesClientID(int desClientID) {
		this.desClientID = desClientID;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public short getPkTotal() {
		return pkTotal;
	}

	public void setPkTotal(short pkTotal) {
		this.pkTotal = pkTotal;
	}

	public short getPkUserCount() {
		return pkUserCount;
	}

	public void setPkUserCount(short pkUserCount) {
		this.pkUserCount = pkUserCount;
	}

	public short getSendCount() {
		return sendCount;
	}

	public void setSendCount(short sendCount) {
		this.sendCount = sendCount;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}
}
