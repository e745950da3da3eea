package com.altaza.adapter.cbip20;

import com.altaza.adapter.cbip10.StandardReportAdapter;
import com.altaza.base.persist.Report;
import com.altaza.protocol.cbip20.CbipReport;
import com.altaza.protocol.common.Standard_SeqNum;

/**
 * Report entity to the CBIP 2.0 status report; the transaction id (the report's sid) keys
 * MoController's window until the client answers.
 */
public class CbipReportAdapter {
	private static final CbipReportAdapter instance = new CbipReportAdapter();

	private CbipReportAdapter() {
	}

	public static CbipReportAdapter getInstance() {
		return instance;
	}

	public CbipReport toProtocol(Report report) {
		CbipReport msg = StandardReportAdapter.fill(new CbipReport(), report);
		msg.setSequenceId(Standard_SeqNum.computeTransactionID());
		return msg;
	}
}
