/*
 * MMS content upload whose body is written by writeBody and read back by readBody in the same
 * field order. The files are a list of MMS_ResourceContent, and each element writes and reads
 * itself. It counts as a submit but reports no destinations.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiSubmit;
import com.altaza.protocol.common.Standard_Head;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 1.0 MMS content upload; a later MMS submit names the resource id it gets. Body: str
 * resourceID, int messageKeepDate (days), int messageFileSize, list of MMS_ResourceContent.
 */
public class Standard_Content_MMS extends Standard_Head implements IApiSubmit {
	public static final int COMMAND_ID = 0x00000006;
	private String resourceID;
	private int messageKeepDate;
	private int messageFileSize;
	/**
	 * Starts as an empty list, so writing a fresh upload with no files added never hands putList a
	 * null.
	 */
	private List<MMS_ResourceContent> messageContent = new ArrayList<MMS_ResourceContent>();

	public Standard_Content_MMS() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		// Field order must match readBody exactly: the body is positional, so a change on one side
		// shifts every later field on the other.
		putStr(out, resourceID);
		out.putInt(messageKeepDate);
		out.putInt(messageFileSize);
		// putList frames the list, and each element writes its own name and bytes through the
		// lambda.
		putList(out, messageContent, (b, c) -> c.write(b));
	}

	@Override
	public void readBody(IoBuffer in) {
		resourceID = getStr(in);
		messageKeepDate = in.getInt();
		messageFileSize = in.getInt();
		// Replaces the list with a new one built by getList, so content added before reading is
		// dropped.
		messageContent = getList(in, MMS_ResourceContent::read);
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

	public List<MMS_ResourceContent> getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(List<MMS_ResourceContent> messageContent) {
		this.messageContent = messageContent;
	}
}
