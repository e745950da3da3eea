/*
 * Demo submit with command id 0 that holds destination numbers and text; it adds no body fields
 * beyond what Standard_Head provides.
 */
package com.altaza.protocol;

import com.altaza.protocol.common.Standard_Head;

/**
 * A plain submit for trying a receiver (SubmitReceiverDemo); not on the wire.
 */
public class ApiSubmitDemo extends Standard_Head implements IApiSubmit {
	/**
	 * Starts empty, so the count is 0 and toString can join before any number is set.
	 */
	private String[] destMobiles = new String[0];
	private String content;

	public ApiSubmitDemo() {
		super(0);
	}

	@Override
	public int getDestMobileCount() {
		return destMobiles.length;
	}

	public String[] getDestMobiles() {
		return destMobiles;
	}

	public void setDestMobiles(String mobiles) {
		this.destMobiles = splitMobiles(mobiles);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return super.toString() + "[destMobiles=" + String.join(",", destMobiles) + ", content=" + content + "]";
	}
}
