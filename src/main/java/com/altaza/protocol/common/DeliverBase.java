/*
 * Gives the deliver messages of both families one body codec, and each subclass supplies only its
 * command id. Strings use a short length with GBK bytes, the content uses an int length, and both
 * write -1 for null. The content is stored as raw bytes, and getContentString and setContentString
 * convert it through messageFormat.
 */
package com.altaza.protocol.common;

import com.altaza.protocol.IApiDeliver;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Body of an uplink message (MO) pushed to a client. Body: long transactionID, str msgID,
 * str srcMobile (sender), str spNumber, byte messageFormat, bytes messageContent, long recvTime (ms).
 */
public abstract class DeliverBase extends Standard_Head implements IApiDeliver {
	private long transactionID;
	private String msgID;
	private String srcMobile;
	private String spNumber;
	private byte messageFormat;
	/**
	 * A null value is written with length -1 and read back as null.
	 */
	private byte[] messageContent;
	private long recvTime;

	protected DeliverBase(int commandId) {
		super(commandId);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putLong(transactionID);
		putStr(out, msgID);
		putStr(out, srcMobile);
		putStr(out, spNumber);
		out.put(messageFormat);
		// The int length prefix lets the content exceed the 32767-byte limit that putStr sets on
		// text.
		putBytes(out, messageContent);
		out.putLong(recvTime);
	}

	@Override
	public void readBody(IoBuffer in) {
		transactionID = in.getLong();
		msgID = getStr(in);
		srcMobile = getStr(in);
		spNumber = getStr(in);
		messageFormat = in.get();
		// HeadDecoder limits the buffer to this frame, so a length larger than the bytes left
		// makes getBytes throw IllegalStateException.
		messageContent = getBytes(in);
		recvTime = in.getLong();
	}

	public long getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(long transactionID) {
		this.transactionID = transactionID;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getSrcMobile() {
		return srcMobile;
	}

	public void setSrcMobile(String srcMobile) {
		this.srcMobile = srcMobile;
	}

	public String getSpNumber() {
		return spNumber;
	}

	public void setSpNumber(String spNumber) {
		this.spNumber = spNumber;
	}

	public byte getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(byte messageFormat) {
		this.messageFormat = messageFormat;
	}

	public byte[] getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(byte[] messageContent) {
		this.messageContent = messageContent;
	}

	/** The content decoded by the message format (set the format first). */
	public String getContentString() {
		return text(messageContent, messageFormat);
	}

	public void setContentString(String content) {
		// The content is encoded with the format set at call time, and a later setMessageFormat
		// does not re-encode it.
		this.messageContent = bytes(content, messageFormat);
	}

	public long getRecvTime() {
		return recvTime;
	}

	public void setRecvTime(long recvTime) {
		this.recvTime = recvTime;
	}
}
