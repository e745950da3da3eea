package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiSubmit;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 1.0 (and CSA) SMS submit. Body: short messageFormat, short messagePriority, int productID,
 * short reportType, str srcNumber, strs destMobile, bytes messageContent. The destinations are
 * items: a number, or in format 34 (one number per message) "number|param".
 */
public class Standard_Submit extends Standard_Head implements IApiSubmit {
	public static final int COMMAND_ID = 0x00000004;
	private short messageFormat;
	private short messagePriority;
	private int productID;
	private short reportType;
	private String srcNumber;
	private String[] destMobile = new String[0];
	private byte[] messageContent;

	public Standard_Submit() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putShort(messageFormat);
		out.putShort(messagePriority);
		out.putInt(productID);
		out.putShort(reportType);
		putStr(out, srcNumber);
		putStrs(out, destMobile);
		putBytes(out, messageContent);
	}

	@Override
	public void readBody(IoBuffer in) {
		messageFormat = in.getShort();
		messagePriority = in.getShort();
		productID = in.getInt();
		reportType = in.getShort();
		srcNumber = getStr(in);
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

	/** Sets the destinations from a ","-joined list. */
	public void setDestMobile(String mobiles) {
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

	public short getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(short messageFormat) {
		this.messageFormat = messageFormat;
	}

	public short getMessagePriority() {
		return messagePriority;
	}

	public void setMessagePriority(short messagePriority) {
		this.messagePriority = messagePriority;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public short getReportType() {
		return reportType;
	}

	public void setReportType(short reportType) {
		this.reportType = reportType;
	}

	public String getSrcNumber() {
		return srcNumber;
	}

	public void setSrcNumber(String srcNumber) {
		this.srcNumber = srcNumber;
	}
}
