/*
 * Carries a client's answer to a report: the report's transaction id, which is also passed to sid,
 * and a status. writeData and readData serialize the pair as a long, then an int, and must keep
 * that order.
 */
package com.project.base.persist;

import com.altaza.base.entity.EntityType;
import com.altaza.base.persist.AbstractEntity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A client's answer to a status report: the report's transaction id and the status it gave. */
public class ProjectReportResponse extends AbstractEntity {
	private long transactionID;
	private int status;

	public ProjectReportResponse(long transactionID, int status) {
		super(EntityType.RESP);
		sid(transactionID);
		this.transactionID = transactionID;
		this.status = status;
	}

	@Override
	protected void writeData(DataOutputStream out) throws IOException {
		// Twelve bytes in all: eight for the long, then four for the int.
		out.writeLong(transactionID);
		out.writeInt(status);
	}

	@Override
	protected void readData(DataInputStream in) throws IOException {
		transactionID = in.readLong();
		status = in.readInt();
	}

	@Override
	protected String fields() {
		return "transactionID=" + transactionID + ",status=" + status;
	}

	public long getTransactionID() {
		return transactionID;
	}

	public int getStatus() {
		return status;
	}
}
