/*
 * Holds one submitted message, turns it to bytes with writeData and reads it back with readData,
 * in the same order. The numbers are kept as an array, and a -1 count in the data marks null. The
 * text is stored either as a String or as bytes; each setter clears the other form. The getters
 * derive the missing form from the current msgFmt.
 */
package com.altaza.base.persist;

import com.altaza.base.entity.EntityType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A submitted message (MT). The text is kept as set, either as a String or as bytes; the other
 * view is derived for msgFmt (GBK, UCS-2 for format 8).
 */
public class Submit extends AbstractEntity {
	private short clientID;
	private long clientSeq;
	private long sysSeq;
	/**
	 * null and an empty array stay distinct: setMobile(null) gives null and setMobile("") gives a
	 * length-0 array, and both survive a write and read.
	 */
	private String[] mobile;
	private String cont;
	/**
	 * At most one of cont and contArray is set by the setters, so a getter never mixes a stale
	 * form with a new one.
	 */
	private byte[] contArray;
	private byte msgFmt;
	private String RID;
	private byte[] customArray;
	private int productID;
	private String srcNumber;
	private int sendGroupID;
	private short reportType;
	private int sendTime;
	private int overTime;

	public Submit() {
		super(EntityType.MT);
	}

	/** The data bytes of this submit. */
	public ByteBuffer write() {
		// ByteBuffer.wrap shares the array from dataArray() without copying it.
		return ByteBuffer.wrap(dataArray());
	}

	@Override
	protected void writeData(DataOutputStream out) throws IOException {
		out.writeShort(clientID);
		out.writeLong(clientSeq);
		out.writeLong(sysSeq);
		// Example: "138,139" writes 2 and then two strings; no numbers writes -1, so readData
		// restores null and not an empty array.
		out.writeInt(mobile == null ? -1 : mobile.length);
		if (mobile != null) {
			for (String m : mobile)
				writeStr(out, m);
		}
		// The raw fields are written, not the getters, so only the form that was set is stored and
		// the derived view is rebuilt after reading.
		writeStr(out, cont);
		writeBytes(out, contArray);
		out.writeByte(msgFmt);
		writeStr(out, RID);
		writeBytes(out, customArray);
		out.writeInt(productID);
		writeStr(out, srcNumber);
		out.writeInt(sendGroupID);
		out.writeShort(reportType);
		out.writeInt(sendTime);
		out.writeInt(overTime);
	}

	@Override
	protected void readData(DataInputStream in) throws IOException {
		clientID = in.readShort();
		clientSeq = in.readLong();
		sysSeq = in.readLong();
		int n = in.readInt();
		// For n < 0 the loop runs zero times, so the null array is never indexed.
		mobile = n < 0 ? null : new String[n];
		for (int i = 0; i < n; i++)
			mobile[i] = readStr(in);
		cont = readStr(in);
		contArray = readBytes(in);
		msgFmt = in.readByte();
		RID = readStr(in);
		customArray = readBytes(in);
		productID = in.readInt();
		srcNumber = readStr(in);
		sendGroupID = in.readInt();
		reportType = in.readShort();
		sendTime = in.readInt();
		overTime = in.readInt();
	}

	@Override
	protected String fields() {
		// Uses getMobileAll and getCont, so the log shows text even when only bytes were set;
		// custom data is shown only by its length.
		return "clientID=" + clientID + ",clientSeq=" + clientSeq + ",sysSeq=" + sysSeq + ",mobile="
				+ getMobileAll() + ",msgFmt=" + msgFmt + ",cont=" + getCont() + ",RID=" + RID
				+ ",custom=" + len(customArray) + ",productID=" + productID + ",srcNumber="
				+ srcNumber + ",sendGroupID=" + sendGroupID + ",reportType=" + reportType
				+ ",sendTime=" + sendTime + ",overTime=" + overTime;
	}

	public short getClientID() {
		return clientID;
	}

	public void setClientID(short clientID) {
		this.clientID = clientID;
	}

	public long getClientSeq() {
		return clientSeq;
	}

	public void setClientSeq(long clientSeq) {
		this.clientSeq = clientSeq;
	}

	public long getSysSeq() {
		return sysSeq;
	}

	public void setSysSeq(long sysSeq) {
		this.sysSeq = sysSeq;
	}

	public String[] getMobile() {
		return mobile;
	}

	/** The numbers joined by ","; null if none were set. */
	public String getMobileAll() {
		// Example: {"138","139"} gives "138,139"; an empty array gives "", not null.
		return mobile == null ? null : String.join(",", mobile);
	}

	/** Takes one number or several separated by ",". */
	public void setMobile(String mobiles) {
		if (mobiles == null)
			mobile = null;
		else if (mobiles.isEmpty())
			mobile = new String[0];
		else
			mobile = mobiles.split(",");
	}

	public String getCont() {
		// Conversion uses msgFmt at call time, so set the format before reading a text that was
		// stored as bytes.
		return text(cont, contArray, msgFmt);
	}

	public void setCont(String cont) {
		this.cont = cont;
		// Clearing the bytes makes getContArray derive them from the new text under msgFmt.
		this.contArray = null;
	}

	public byte[] getContArray() {
		return bytes(cont, contArray, msgFmt);
	}

	public void setContArray(byte[] contArray) {
		this.contArray = contArray;
		// Clearing the text makes getCont decode it from these bytes under msgFmt.
		this.cont = null;
	}

	public byte getMsgFmt() {
		return msgFmt;
	}

	public void setMsgFmt(byte msgFmt) {
		// Only later conversions change; the stored text or bytes are not re-encoded.
		this.msgFmt = msgFmt;
	}

	public String getRID() {
		return RID;
	}

	public void setRID(String RID) {
		this.RID = RID;
	}

	public byte[] getCustomArray() {
		return customArray;
	}

	public void setCustomArray(byte[] customArray) {
		this.customArray = customArray;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public String getSrcNumber() {
		return srcNumber;
	}

	public void setSrcNumber(String srcNumber) {
		this.srcNumber = srcNumber;
	}

	public int getSendGroupID() {
		return sendGroupID;
	}

	public void setSendGroupID(int sendGroupID) {
		this.sendGroupID = sendGroupID;
	}

	public short getReportType() {
		return reportType;
	}

	public void setReportType(short reportType) {
		this.reportType = reportType;
	}

	/** lxt seconds; 0 = send now. */
	public int getSendTime() {
		return sendTime;
	}

	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}

	/** lxt seconds. */
	public int getOverTime() {
		return overTime;
	}

	public void setOverTime(int overTime) {
		this.overTime = overTime;
	}
}
