package com.altaza.adapter.csa;

import com.altaza.adapter.cbip10.StandardReportAdapter;
import com.altaza.base.persist.Report;
import com.altaza.protocol.cbip10.Standard_Report;

/**
 * Report entity to the old CSA report form (return level bit 4): the CBIP 1.0 status report.
 */
public class StandardReportOldAdapter {
	private static final StandardReportOldAdapter instance = new StandardReportOldAdapter();

	private StandardReportOldAdapter() {
	}

	public static StandardReportOldAdapter getInstance() {
		return instance;
	}

	public Standard_Report toProtocol(Report report) {
		return StandardReportAdapter.getInstance().toProtocol(report);
	}
}
