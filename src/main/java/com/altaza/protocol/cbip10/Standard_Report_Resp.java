package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiReportResp;
import com.altaza.protocol.common.ReportBase;
import com.altaza.protocol.common.TransactionResp;

/**
 * A client's answer to a CBIP 1.0 / CSA report; body: long transactionID.
 */
public class Standard_Report_Resp extends TransactionResp implements IApiReportResp {
	public static final int COMMAND_ID = 0x80000007;

	public Standard_Report_Resp() {
		super(COMMAND_ID);
	}

	public Standard_Report_Resp(ReportBase report) {
		super(COMMAND_ID, report, report.getTransactionID());
	}
}
