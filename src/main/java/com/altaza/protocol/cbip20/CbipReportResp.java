package com.altaza.protocol.cbip20;

import com.altaza.protocol.IApiReportResp;
import com.altaza.protocol.common.ReportBase;
import com.altaza.protocol.common.TransactionResp;

/**
 * A client's answer to a CBIP 2.0 report; body: long transactionID.
 */
public class CbipReportResp extends TransactionResp implements IApiReportResp {
	public static final int COMMAND_ID = 0x80020007;

	public CbipReportResp() {
		super(COMMAND_ID);
	}

	public CbipReportResp(ReportBase report) {
		super(COMMAND_ID, report, report.getTransactionID());
	}
}
