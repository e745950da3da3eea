package com.altaza.adapter.cbip10;

import com.altaza.base.persist.Submit;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 1.0 (and CSA) submits to the Submit entity. The client id is the command status, where the
 * receivers put it before converting; the client seq is the request's sequence id.
 */
public class StandardSubmitAdapter {
	private static final StandardSubmitAdapter instance = new StandardSubmitAdapter();

	private StandardSubmitAdapter() {
	}

	public static StandardSubmitAdapter getInstance() {
		return instance;
	}

	public Submit toPersistent(Standard_Submit submit) {
		Submit entity = newSubmit(submit, submit.getProductID(), submit.getReportType(), submit.getSrcNumber());
		byte fmt = (byte) submit.getMessageFormat();
		entity.setMsgFmt(fmt);
		setMobiles(entity, fmt, submit.getDestMobile(), submit.getDestMobileAll());
		entity.setContArray(submit.getMessageContent());
		return entity;
	}

	/** An MMS: its subject is the text, its content the resource id (uploaded or just stored). */
	public Submit toPersistent(Standard_Submit_MMS submit) {
		Submit entity = newSubmit(submit, submit.getProductID(), submit.getReportType(), submit.getSrcNumber());
		entity.setMobile(submit.getDestMobileAll());
		entity.setCont(submit.getSubject());
		entity.setRID(submit.getResourcesId());
		return entity;
	}

	/** The fields every submit has, from the head and the given body values. */
	public static Submit newSubmit(Standard_Head head, int productID, short reportType, String srcNumber) {
		Submit entity = new Submit();
		entity.setClientID((short) head.getCommandStatus());
		entity.setClientSeq(head.getSequenceId());
		entity.setProductID(productID);
		entity.setReportType(reportType);
		entity.setSrcNumber(srcNumber);
		return entity;
	}

	/**
	 * The numbers go to the mobile list; in format 34 the "number|param" items are kept whole in
	 * the custom array (GBK).
	 */
	public static void setMobiles(Submit entity, byte msgFmt, String[] mobiles, String items) {
		entity.setMobile(String.join(",", mobiles));
		if (msgFmt == 34)
			entity.setCustomArray(items.getBytes(Standard_Head.GBK));
	}
}
