/*
 * Gives the status reports of both families one body codec, and each subclass passes only its
 * command id. Numbers are written big-endian by IoBuffer, and text uses putStr/getStr with -1 for
 * null. writeBody and readBody must keep the same field order, because nothing in the body marks
 * where a field starts.
 */
package com.altaza.protocol.common;

import com.altaza.protocol.IApiReport;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Body of a status report pushed to a client. Body: long transactionID, str msgID, str mobile,
 * long clientSeq, int status, str errorCode, long submitTime, long doneTime (times in ms).
 */
public abstract class ReportBase extends Standard_Head implements IApiReport {
	private long transactionID;
	private String msgID;
	private String mobile;
	private long clientSeq;
	/**
	 * This is a body field, separate from the header's command status, which HeadDecoder sets
	 * before readBody runs.
	 */
	private int status;
	/**
	 * This is text and may be null, which is written as length -1.
	 */
	private String errorCode;
	private long submitTime;
	private long doneTime;

	protected ReportBase(int commandId) {
		super(commandId);
	}

	/**
	 * Changing this order without changing readBody the same way shifts every later field on the
	 * other side.
	 */
	@Override
	public void writeBody(IoBuffer out) {
		out.putLong(transactionID);
		putStr(out, msgID);
		putStr(out, mobile);
		out.putLong(clientSeq);
		out.putInt(status);
		// putStr throws IllegalArgumentException if the GBK bytes exceed 32767.
		putStr(out, errorCode);
		out.putLong(submitTime);
		out.putLong(doneTime);
	}

	@Override
	public void readBody(IoBuffer in) {
		transactionID = in.getLong();
		msgID = getStr(in);
		mobile = getStr(in);
		clientSeq = in.getLong();
		status = in.getInt();
		errorCode = getStr(in);
		submitTime = in.getLong();
		doneTime = in.getLong();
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getClientSeq() {
		return clientSeq;
	}

	public void setClientSeq(long clientSeq) {
		this.clientSeq = clientSeq;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public long getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(long submitTime) {
		this.submitTime = submitTime;
	}

	public long getDoneTime() {
		return doneTime;
	}

	public void setDoneTime(long doneTime) {
		this.doneTime = doneTime;
	}
}
