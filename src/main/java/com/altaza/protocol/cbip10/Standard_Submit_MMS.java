/*
 * Models an MMS submit that either carries its files inline or names earlier uploaded content by
 * resourcesId. writeBody emits the scalar fields and three strings, then the destination list and
 * the file list through putList with a per-item writer. readBody reads the same order and rebuilds
 * each list with the item classes' read factories. The lists start empty, but the setters and
 * getList replace them, and the destination helpers treat a null list as empty.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiSubmit;
import com.altaza.protocol.common.Standard_Head;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 1.0 MMS submit: the files inline, or the id of content uploaded before. Body: short
 * messagePriority, int productID, short reportType, str srcNumber, str subject, str resourcesId,
 * int messageFileSize, list of MMS_Individual destMobile, list of MMS_ResourceContent messageContent.
 */
public class Standard_Submit_MMS extends Standard_Head implements IApiSubmit {
	public static final int COMMAND_ID = 0x00000005;
	private short messagePriority;
	private int productID;
	private short reportType;
	private String srcNumber;
	private String subject;
	private String resourcesId;
	private int messageFileSize;
	private List<MMS_Individual> destMobile = new ArrayList<MMS_Individual>();
	private List<MMS_ResourceContent> messageContent = new ArrayList<MMS_ResourceContent>();

	public Standard_Submit_MMS() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putShort(messagePriority);
		out.putInt(productID);
		out.putShort(reportType);
		putStr(out, srcNumber);
		putStr(out, subject);
		putStr(out, resourcesId);
		out.putInt(messageFileSize);
		// Destinations are written before files, and readBody must read them in that order.
		putList(out, destMobile, (b, m) -> m.write(b));
		putList(out, messageContent, (b, c) -> c.write(b));
	}

	@Override
	public void readBody(IoBuffer in) {
		messagePriority = in.getShort();
		productID = in.getInt();
		reportType = in.getShort();
		srcNumber = getStr(in);
		subject = getStr(in);
		resourcesId = getStr(in);
		messageFileSize = in.getInt();
		// getList builds a new list, calling MMS_Individual::read for each item, so the list made
		// at construction is dropped.
		destMobile = getList(in, MMS_Individual::read);
		messageContent = getList(in, MMS_ResourceContent::read);
	}

	@Override
	public int getDestMobileCount() {
		// A null list, as left by setDestMobile(null), counts as zero destinations instead of
		// throwing.
		return destMobile == null ? 0 : destMobile.size();
	}

	/** The destination numbers joined with ",". */
	public String getDestMobileAll() {
		// A comma goes only between items: for A, B, C the builder grows A, then A,B, then A,B,C.
		// A null list gives "".
		StringBuilder sb = new StringBuilder();
		if (destMobile != null) {
			for (MMS_Individual m : destMobile)
				sb.append(sb.length() > 0 ? "," : "").append(m.getMobile());
		}
		return sb.toString();
	}

	public List<MMS_Individual> getDestMobile() {
		return destMobile;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to it show up in writeBody and
	 * getDestMobileAll.
	 */
	public void setDestMobile(List<MMS_Individual> destMobile) {
		this.destMobile = destMobile;
	}

	public List<MMS_ResourceContent> getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(List<MMS_ResourceContent> messageContent) {
		this.messageContent = messageContent;
	}

	public short getMessagePriority() {
		return messagePriority;
	}

	public void setMessagePriority(short messagePriority) {
		this.messagePriority = messagePriority;
	}

	/**
	 * Widens the byte to the short field, keeping its sign: (byte)-1 becomes (short)-1.
	 */
	public void setMessagePriority(byte messagePriority) {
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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getResourcesId() {
		return resourcesId;
	}

	public void setResourcesId(String resourcesId) {
		this.resourcesId = resourcesId;
	}

	/** Total size of the inline files; 0 when the submit names uploaded content. */
	public int getMessageFileSize() {
		return messageFileSize;
	}

	public void setMessageFileSize(int messageFileSize) {
		this.messageFileSize = messageFileSize;
	}
}
