package com.altaza.protocol.common;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A client's answer to a pushed report or deliver. Body: long transactionID.
 */
public abstract class TransactionResp extends Standard_Head {
	private long transactionID;

	protected TransactionResp(int commandId) {
		super(commandId);
	}

	/** Answers the given report or deliver: its sequence id and transaction id. */
	protected TransactionResp(int commandId, Standard_Head request, long transactionID) {
		super(commandId, request);
		this.transactionID = transactionID;
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putLong(transactionID);
	}

	@Override
	public void readBody(IoBuffer in) {
		transactionID = in.getLong();
	}

	public long getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(long transactionID) {
		this.transactionID = transactionID;
	}
}
