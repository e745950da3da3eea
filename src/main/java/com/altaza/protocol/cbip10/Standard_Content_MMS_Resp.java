/*
 * Answers a content upload with one resourceID string, written and read through the head's shared
 * putStr/getStr codec, so both ends must use that same string encoding.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiSubmitResp;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 1.0 answer to a content upload. Body: str resourceID (the id the resource center gave).
 */
public class Standard_Content_MMS_Resp extends Standard_Head implements IApiSubmitResp {
	public static final int COMMAND_ID = 0x80000006;
	private String resourceID;

	public Standard_Content_MMS_Resp() {
		super(COMMAND_ID);
	}

	/**
	 * The upload request is passed to the head constructor; resourceID stays null until
	 * setResourceID is called, and writeBody hands that null to putStr.
	 */
	public Standard_Content_MMS_Resp(Standard_Content_MMS request) {
		super(COMMAND_ID, request);
	}

	@Override
	public void writeBody(IoBuffer out) {
		putStr(out, resourceID);
	}

	@Override
	public void readBody(IoBuffer in) {
		resourceID = getStr(in);
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}
}
