/*
 * Holds an MMS resource's client id, expiry and file size in plain accessors with no checks.
 */
package com.altaza.rescenter.Entity;

/** Core data of an MMS resource. */
public class ResCore {
	/**
	 * This is a short, so a caller with a wider id must narrow it before calling setClientID.
	 */
	private short clientID;
	// expiry, lxt seconds
	private int timestamp;
	private int messageFileSize;

	public short getClientID() {
		return clientID;
	}

	public void setClientID(short clientID) {
		this.clientID = clientID;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getMessageFileSize() {
		return messageFileSize;
	}

	public void setMessageFileSize(int messageFileSize) {
		this.messageFileSize = messageFileSize;
	}
}
