/*
 * Turns both CBIP 2.0 submit kinds into a Submit entity through one shared instance. The SMS
 * overload hands off whole to CbipSubmitAdapter. The MMS overload repeats that adapter's head,
 * client-seq and time steps, but takes the mobiles as one string and stores subject and resource
 * id instead of content bytes.
 */
package com.altaza.adapter.cbip20;

import com.altaza.adapter.cbip10.StandardSubmitAdapter;
import com.altaza.base.persist.Submit;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitMms;

/**
 * CBIP 2.0 SMS and MMS submits to the Submit entity.
 */
public class CbipSubmitSmsAndMmsAdapter {
	private static final CbipSubmitSmsAndMmsAdapter instance = new CbipSubmitSmsAndMmsAdapter();

	private CbipSubmitSmsAndMmsAdapter() {
	}

	public static CbipSubmitSmsAndMmsAdapter getInstance() {
		return instance;
	}

	public Submit toPersistent(CbipSubmit submit) {
		return CbipSubmitAdapter.getInstance().toPersistent(submit);
	}

	/** An MMS: its subject is the text, its content the resource id (uploaded or just stored). */
	public Submit toPersistent(CbipSubmitMms submit) {
		Submit entity = StandardSubmitAdapter.newSubmit(submit, submit.getProductID(), submit.getReportType(),
				submit.getSrcNumber());
		// A client seq of 0 means the client set none, so the request's sequence id that newSubmit
		// stored is kept.
		if (submit.getClientSeq() != 0)
			entity.setClientSeq(submit.getClientSeq());
		entity.setSendGroupID(submit.getSendGroupID());
		// lxt turns 0 or negative milliseconds into 0, so an unset send or over time stays 0
		// rather than being converted.
		entity.setSendTime(CbipSubmitAdapter.lxt(submit.getSendTime()));
		entity.setOverTime(CbipSubmitAdapter.lxt(submit.getOverTime()));
		entity.setMsgFmt(submit.getMessageFormat());
		entity.setMobile(submit.getDestMobiles());
		entity.setCont(submit.getSubject());
		entity.setRID(submit.getResourcesId());
		return entity;
	}
}
