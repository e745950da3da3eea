package com.altaza.adapter.cbip10;

import com.altaza.base.persist.Report;
import com.altaza.base.util.Timestamp;
import com.altaza.protocol.cbip10.Standard_Report;
import com.altaza.protocol.cbip10.Standard_SeqNum_Old;
import com.altaza.protocol.common.ReportBase;

/**
 * Report entity to the CBIP 1.0 status report. The transaction id is the report's sid, so a resend
 * carries the same one.
 */
public class StandardReportAdapter {
	private static final StandardReportAdapter instance = new StandardReportAdapter();

	private StandardReportAdapter() {
	}

	public static StandardReportAdapter getInstance() {
		return instance;
	}

	public Standard_Report toProtocol(Report report) {
		Standard_Report msg = fill(new Standard_Report(), report);
		msg.setSequenceId(Standard_SeqNum_Old.computeSequence(report.getClientID()));
		return msg;
	}

	/** Copies the body every report message has; the sequence id is the caller's. */
	public static <T extends ReportBase> T fill(T msg, Report report) {
		msg.setTransactionID(report.sid());
		msg.setMsgID(report.getMsgID());
		msg.setMobile(report.getMobile());
		msg.setClientSeq(report.getClientSeq());
		msg.setStatus(report.getReportStatus());
		msg.setErrorCode(report.getErrorCode());
		msg.setDoneTime(Timestamp.toMillis(report.getReportRecvTime()));
		return msg;
	}
}
