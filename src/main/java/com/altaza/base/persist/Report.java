/*
 * Carries a report entity flagged RPT and turns its fields into bytes and back in the order of
 * writeData, which readData must repeat exactly. fields() renders it for toString and prints byte
 * arrays only by length. Unlike Deliver, its content is a plain byte array with no text view, and
 * every setter stores what it is given without checks.
 */
package com.altaza.base.persist;

import com.altaza.base.entity.EntityType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A status report for a submitted message, on its way back to the client.
 */
public class Report extends AbstractEntity {
	private long clientSeq;
	private long sysSeq;
	private short clientID;
	/**
	 * gatewayID becomes the source client id of a CSA inner report, and clientID its destination.
	 */
	private byte gatewayID;
	private byte operatorID;
	private String errorCode;
	/**
	 * In lxt seconds; the report adapters turn it into milliseconds for the done time.
	 */
	private int reportRecvTime;
	private String mobile;
	/**
	 * Signed bytes, so a package number or total above 127 shows as negative in fields() and in
	 * SaveLogger lines.
	 */
	private byte pkNumber;
	private byte pkTotal;
	private String msgID;
	private byte reportStatus;
	private byte msgfmt;
	private byte[] contArray;
	private byte respStatus;
	/**
	 * respStatus and respErrorCode follow reportStatus and errorCode in the SaveLogger report
	 * line.
	 */
	private String respErrorCode;
	private byte[] customArray;

	public Report() {
		super(EntityType.RPT);
	}

	@Override
	protected void writeData(DataOutputStream out) throws IOException {
		// Longs for the two seqs, a short, two bytes, then strings as a length and UTF-8 bytes (-1
		// for null) mixed with fixed-width fields. No version marker is written, so changing this
		// order makes data written before the change read wrongly.
		out.writeLong(clientSeq);
		out.writeLong(sysSeq);
		out.writeShort(clientID);
		out.writeByte(gatewayID);
		out.writeByte(operatorID);
		writeStr(out, errorCode);
		out.writeInt(reportRecvTime);
		writeStr(out, mobile);
		out.writeByte(pkNumber);
		out.writeByte(pkTotal);
		writeStr(out, msgID);
		out.writeByte(reportStatus);
		out.writeByte(msgfmt);
		writeBytes(out, contArray);
		out.writeByte(respStatus);
		writeStr(out, respErrorCode);
		writeBytes(out, customArray);
	}

	@Override
	protected void readData(DataInputStream in) throws IOException {
		// Reads in exactly the order of writeData. A truncated array makes readInt or readFully
		// throw EOFException, which dataArray rethrows as UncheckedIOException.
		clientSeq = in.readLong();
		sysSeq = in.readLong();
		clientID = in.readShort();
		gatewayID = in.readByte();
		operatorID = in.readByte();
		errorCode = readStr(in);
		reportRecvTime = in.readInt();
		mobile = readStr(in);
		pkNumber = in.readByte();
		pkTotal = in.readByte();
		msgID = readStr(in);
		reportStatus = in.readByte();
		msgfmt = in.readByte();
		contArray = readBytes(in);
		respStatus = in.readByte();
		respErrorCode = readStr(in);
		customArray = readBytes(in);
	}

	@Override
	protected String fields() {
		// contArray and customArray print only as a length such as "12B", or as null, so their
		// bytes are not written into the string.
		return "clientID=" + clientID + ",clientSeq=" + clientSeq + ",sysSeq=" + sysSeq + ",mobile="
				+ mobile + ",msgID=" + msgID + ",gatewayID=" + gatewayID + ",operatorID=" + operatorID
				+ ",reportStatus=" + reportStatus + ",errorCode=" + errorCode + ",reportRecvTime="
				+ reportRecvTime + ",pk=" + pkNumber + "/" + pkTotal + ",msgfmt=" + msgfmt + ",cont="
				+ len(contArray) + ",respStatus=" + respStatus + ",respErrorCode=" + respErrorCode
				+ ",custom=" + len(customArray);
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

	public short getClientID() {
		return clientID;
	}

	public void setClientID(short clientID) {
		this.clientID = clientID;
	}

	public byte getGatewayID() {
		return gatewayID;
	}

	public void setGatewayID(byte gatewayID) {
		this.gatewayID = gatewayID;
	}

	public byte getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(byte operatorID) {
		this.operatorID = operatorID;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/** lxt seconds. */
	public int getReportRecvTime() {
		return reportRecvTime;
	}

	public void setReportRecvTime(int reportRecvTime) {
		this.reportRecvTime = reportRecvTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public byte getPkNumber() {
		return pkNumber;
	}

	public void setPkNumber(byte pkNumber) {
		this.pkNumber = pkNumber;
	}

	public byte getPkTotal() {
		return pkTotal;
	}

	public void setPkTotal(byte pkTotal) {
		this.pkTotal = pkTotal;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public byte getReportStatus() {
		return reportStatus;
	}

	public void setReportStatus(byte reportStatus) {
		this.reportStatus = reportStatus;
	}

	public byte getMsgfmt() {
		return msgfmt;
	}

	public void setMsgfmt(byte msgfmt) {
		this.msgfmt = msgfmt;
	}

	/**
	 * Returns the stored array itself, so changing its contents changes the report.
	 */
	public byte[] getContArray() {
		return contArray;
	}

	public void setContArray(byte[] contArray) {
		this.contArray = contArray;
	}

	public byte getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(byte respStatus) {
		this.respStatus = respStatus;
	}

	public String getRespErrorCode() {
		return respErrorCode;
	}

	public void setRespErrorCode(String respErrorCode) {
		this.respErrorCode = respErrorCode;
	}

	public byte[] getCustomArray() {
		return customArray;
	}

	public void setCustomArray(byte[] customArray) {
		this.customArray = customArray;
	}
}
