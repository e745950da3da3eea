/*
 * Uploads MMS files ahead of a submit: a resource id, a keep period, a total size and a list of
 * files. writeBody and readBody keep the same field order, and readBody rebuilds the files with
 * CbipResourceContent.read. The class implements IApiSubmit yet reports zero destinations, so code
 * that counts recipients through that interface finds none.
 */
package com.altaza.protocol.cbip20;

import com.altaza.protocol.IApiSubmit;
import com.altaza.protocol.common.Standard_Head;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 2.0 MMS content upload; a later MMS submit names the resource id it gets. Body: str
 * resourceID, int messageKeepDate (days), int messageFileSize, list of CbipResourceContent.
 */
public class CbipContentMms extends Standard_Head implements IApiSubmit {
	public static final int COMMAND_ID = 0x00020006;
	private String resourceID;
	private int messageKeepDate;
	private int messageFileSize;
	private List<CbipResourceContent> messageContent = new ArrayList<CbipResourceContent>();

	public CbipContentMms() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		putStr(out, resourceID);
		out.putInt(messageKeepDate);
		out.putInt(messageFileSize);
		// The files come last: resourceID string, 4-byte keep days, 4-byte size, then the file
		// list.
		putList(out, messageContent, (b, c) -> c.write(b));
	}

	@Override
	public void readBody(IoBuffer in) {
		resourceID = getStr(in);
		messageKeepDate = in.getInt();
		messageFileSize = in.getInt();
		// Replaces the initial empty list with a new list built by getList.
		messageContent = getList(in, CbipResourceContent::read);
	}

	/** An upload has no destinations. */
	@Override
	public int getDestMobileCount() {
		return 0;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public int getMessageKeepDate() {
		return messageKeepDate;
	}

	public void setMessageKeepDate(int messageKeepDate) {
		this.messageKeepDate = messageKeepDate;
	}

	public int getMessageFileSize() {
		return messageFileSize;
	}

	public void setMessageFileSize(int messageFileSize) {
		this.messageFileSize = messageFileSize;
	}

	public List<CbipResourceContent> getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(List<CbipResourceContent> messageContent) {
		this.messageContent = messageContent;
	}
}
