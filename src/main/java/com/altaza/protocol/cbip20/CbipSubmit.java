package com.altaza.protocol.cbip20;

import com.altaza.protocol.IApiSubmit;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 2.0 SMS submit. Body: long clientSeq, str srcNumber, byte messageFormat, byte
 * messagePriority, short reportType, byte messageType, int productID, int sendGroupID, long
 * sendTime, long overTime (ms, 0 = none), strs destMobile, bytes messageContent. The destinations
 * are items: a number, or in format 34 (one number per message) "number|param".
 */
public class CbipSubmit extends Standard_Head implements IApiSubmit {
	public static final int COMMAND_ID = 0x00020004;
	private long clientSeq;
	private String srcNumber;
	private byte messageFormat;
	private byte messagePriority;
	private short reportType;
	private byte messageType;
	private int productID;
	private int sendGroupID;
	private long sendTime;
	private long overTime;
	private String[] destMobile = new String[0];
	private byte[] messageContent;

	public CbipSubmit() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putLong(clientSeq);
		putStr(out, srcNumber);
		out.put(messageFormat);
		out.put(messagePriority);
		out.putShort(reportType);
		out.put(messageType);
		out.putInt(productID);
		out.putInt(sendGroupID);
		out.putLong(sendTime);
		out.putLong(overTime);
		putStrs(out, destMobile);
		putBytes(out, messageContent);
	}

	@Override
	public void readBody(IoBuffer in) {
		clientSeq = in.getLong();
		srcNumber = getStr(in);
		messageFormat = in.get();
		messagePriority = in.get();
		reportType = in.getShort();
		messageType = in.get();
		productID = in.getInt();
		sendGroupID = in.getInt();
		sendTime = in.getLong();
		overTime = in.getLong();
		destMobile = getStrs(in);
		messageContent = getBytes(in);
	}

	/** The destination numbers. */
	public String[] getDestMobile() {
		return mobilesOf(destMobile);
	}

	/** The destination items joined with ",". */
	public String getDestMobileAll() {
		return String.join(",", destMobile);
	}

	/** Format 34: the "number|param" items joined with ",". */
	public String getDestMobileOne() {
		return String.join(",", destMobile);
	}

	/** Sets the destinations from a ","-joined list. */
	public void setDestMobiles(String mobiles) {
		this.destMobile = splitMobiles(mobiles);
	}

	/** Format 34: sets the "number|param" items from a ","-joined list. */
	public void setDestMobileOne(String items) {
		this.destMobile = splitMobiles(items);
	}

	@Override
	public int getDestMobileCount() {
		return destMobile.length;
	}

	public String getContentString() {
		return text(messageContent, messageFormat);
	}

	/** Encodes by the current message format. */
	public void setContentString(String content) {
		this.messageContent = bytes(content, messageFormat);
	}

	public byte[] getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(byte[] messageContent) {
		this.messageContent = messageContent;
	}

	public long getClientSeq() {
		return clientSeq;
	}

	public void setClientSeq(long clientSeq) {
		this.clientSeq = clientSeq;
	}

	public String getSrcNumber() {
		return srcNumber;
	}

	public void setSrcNumber(String srcNumber) {
		this.srcNumber = srcNumber;
	}

	public byte getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(byte messageFormat) {
		this.messageFormat = messageFormat;
	}

	public byte getMessagePriority() {
		return messagePriority;
	}

	public void setMessagePriority(byte messagePriority) {
		this.messagePriority = messagePriority;
	}

	public short getReportType() {
		return reportType;
	}

	public void setReportType(short reportType) {
		this.reportType = reportType;
	}

	public byte getMessageType() {
		return messageType;
	}

	public void setMessageType(byte messageType) {
		this.messageType = messageType;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public int getSendGroupID() {
		return sendGroupID;
	}

	public void setSendGroupID(int sendGroupID) {
		this.sendGroupID = sendGroupID;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getOverTime() {
		return overTime;
	}

	public void setOverTime(long overTime) {
		this.overTime = overTime;
	}
}
