/*
 * Carries a CBIP 2.0 MMS submit through the codec. HeadDecoder reads the header and then calls
 * readBody, and HeadEncoder calls writeBody before it patches in the total length. The body has no
 * field tags, so each value is found only by its position, and writeBody and readBody must list
 * the fields in the same order. Both lists go through Standard_Head.putList and getList, so a null
 * list is sent as a zero count and comes back as an empty list.
 */
package com.altaza.protocol.cbip20;

import com.altaza.protocol.IApiSubmit;
import com.altaza.protocol.common.Standard_Head;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 2.0 MMS submit: the files inline, or the id of content uploaded before. Body: long
 * clientSeq, str srcNumber, str subject, byte messageFormat, byte messagePriority, short
 * reportType, int productID, int sendGroupID, long sendTime, long overTime (ms), str resourcesId,
 * int messageFileSize, list of CbipIndividual destMobile, list of CbipResourceContent messageContent.
 */
public class CbipSubmitMms extends Standard_Head implements IApiSubmit {
	/**
	 * Cbip20Decoder's registry keys this class by this id, which it reads from a fresh instance.
	 * The id must not be used by any other class in that registry, or registry() throws
	 * IllegalStateException when the class loads.
	 */
	public static final int COMMAND_ID = 0x00020005;
	private long clientSeq;
	private String srcNumber;
	private String subject;
	private byte messageFormat;
	private byte messagePriority;
	private short reportType;
	private int productID;
	private int sendGroupID;
	private long sendTime;
	private long overTime;
	private String resourcesId;
	private int messageFileSize;
	/**
	 * Both lists start empty, so a new instance can be counted and written without setting them
	 * first. readBody replaces them with the lists that getList builds.
	 */
	private List<CbipIndividual> destMobile = new ArrayList<CbipIndividual>();
	private List<CbipResourceContent> messageContent = new ArrayList<CbipResourceContent>();

	public CbipSubmitMms() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putLong(clientSeq);
		putStr(out, srcNumber);
		putStr(out, subject);
		out.put(messageFormat);
		out.put(messagePriority);
		out.putShort(reportType);
		out.putInt(productID);
		out.putInt(sendGroupID);
		out.putLong(sendTime);
		out.putLong(overTime);
		putStr(out, resourcesId);
		out.putInt(messageFileSize);
		// The element count is written as a short, so putList throws IllegalArgumentException for
		// more than 32767 destinations.
		putList(out, destMobile, (b, m) -> m.write(b));
		putList(out, messageContent, (b, c) -> c.write(b));
	}

	@Override
	public void readBody(IoBuffer in) {
		clientSeq = in.getLong();
		srcNumber = getStr(in);
		subject = getStr(in);
		messageFormat = in.get();
		messagePriority = in.get();
		reportType = in.getShort();
		productID = in.getInt();
		sendGroupID = in.getInt();
		sendTime = in.getLong();
		overTime = in.getLong();
		resourcesId = getStr(in);
		messageFileSize = in.getInt();
		// The two lists come last, after messageFileSize, and each element reader consumes exactly
		// its own bytes from the frame.
		destMobile = getList(in, CbipIndividual::read);
		messageContent = getList(in, CbipResourceContent::read);
	}

	@Override
	public int getDestMobileCount() {
		// setDestMobile can store null, and that case counts as zero destinations.
		return destMobile == null ? 0 : destMobile.size();
	}

	/** The destination numbers joined with ",". */
	public String getDestMobiles() {
		// For example, numbers 138 and 139 give "138,139". A null or empty list gives "".
		StringBuilder sb = new StringBuilder();
		if (destMobile != null) {
			for (CbipIndividual m : destMobile)
				sb.append(sb.length() > 0 ? "," : "").append(m.getMobile());
		}
		return sb.toString();
	}

	/**
	 * Returns the held list itself, so a caller's change to it shows up in the next writeBody.
	 */
	public List<CbipIndividual> getDestMobile() {
		return destMobile;
	}

	public void setDestMobile(List<CbipIndividual> destMobile) {
		this.destMobile = destMobile;
	}

	public List<CbipResourceContent> getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(List<CbipResourceContent> messageContent) {
		this.messageContent = messageContent;
	}

	public long getClientSeq() {
		return clientSeq;
	}

	public void setClientSeq(long clientSeq) {
		this.clientSeq = clientSeq;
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

	public byte getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(byte messageFormat) {
		this.messageFormat = messageFormat;
	}

	public byte getMessagePriority() {
		return messagePriority;
	}

	public void setMessagePriority(byte messagePriority) {
		this.messagePriority = messagePriority;
	}

	public short getReportType() {
		return reportType;
	}

	public void setReportType(short reportType) {
		this.reportType = reportType;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}

	public int getSendGroupID() {
		return sendGroupID;
	}

	public void setSendGroupID(int sendGroupID) {
		this.sendGroupID = sendGroupID;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getOverTime() {
		return overTime;
	}

	public void setOverTime(long overTime) {
		this.overTime = overTime;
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
