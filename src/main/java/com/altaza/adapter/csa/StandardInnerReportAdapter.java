package com.altaza.adapter.csa;

import com.altaza.adapter.cbip10.StandardReportAdapter;
import com.altaza.base.persist.Report;
import com.altaza.protocol.cbip10.Standard_Inner_Report;
import com.altaza.protocol.cbip10.Standard_SeqNum_Old;

/**
 * Report entity to the CSA inner status report: the report body plus source (gateway) and
 * destination (client) ids and the package numbers.
 */
public class StandardInnerReportAdapter {
	private static final StandardInnerReportAdapter instance = new StandardInnerReportAdapter();

	private StandardInnerReportAdapter() {
	}

	public static StandardInnerReportAdapter getInstance() {
		return instance;
	}

	public Standard_Inner_Report toProtocol(Report report) {
		Standard_Inner_Report msg = StandardReportAdapter.fill(new Standard_Inner_Report(), report);
		msg.setSrcClientID(report.getGatewayID());
		msg.setDesClientID(report.getClientID());
		msg.setPkTotal(report.getPkTotal());
		msg.setPkNumber(report.getPkNumber());
		msg.setSequenceId(Standard_SeqNum_Old.computeSequence(report.getClientID()));
		return msg;
	}
}
