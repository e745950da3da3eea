package com.altaza.adapter.cbip20;

import com.altaza.adapter.cbip10.StandardSubmitAdapter;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;
import com.altaza.protocol.cbip20.CbipSubmit;

/**
 * CBIP 2.0 SMS submit to the Submit entity. The client seq is the one the client set in the body,
 * or the request's sequence id when it set none; times go from ms to lxt seconds (0 stays 0).
 */
public class CbipSubmitAdapter {
	private static final CbipSubmitAdapter instance = new CbipSubmitAdapter();

	private CbipSubmitAdapter() {
	}

	public static CbipSubmitAdapter getInstance() {
		return instance;
	}

	public Submit toPersistent(CbipSubmit submit) {
		Submit entity = StandardSubmitAdapter.newSubmit(submit, submit.getProductID(), submit.getReportType(),
				submit.getSrcNumber());
		if (submit.getClientSeq() != 0)
			entity.setClientSeq(submit.getClientSeq());
		entity.setSendGroupID(submit.getSendGroupID());
		entity.setSendTime(lxt(submit.getSendTime()));
		entity.setOverTime(lxt(submit.getOverTime()));
		entity.setMsgFmt(submit.getMessageFormat());
		StandardSubmitAdapter.setMobiles(entity, submit.getMessageFormat(), submit.getDestMobile(),
				submit.getDestMobileAll());
		entity.setContArray(submit.getMessageContent());
		return entity;
	}

	static int lxt(long millis) {
		return millis <= 0 ? 0 : Timestamp.toLxtTime(millis);
	}
}
