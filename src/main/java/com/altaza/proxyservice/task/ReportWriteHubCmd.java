/*
 * Console command that drains the shared report queue into the hub once: writeHub takes entries
 * until receive returns null, then execute returns true. setReportWriteHub must be called first,
 * and an exception from writeHub reaches the caller.
 */
package com.altaza.proxyservice.task;

import com.altaza.framework.base.ICommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportWriteHubCmd implements ICommand<Boolean> {
	private final static Logger logger = LoggerFactory.getLogger(ReportWriteHubCmd.class);
	private ReportWriteHub reportWriteHub;

	/**
	 * @param reportWriteHub
	 *            the reportWriteHub to set
	 */
	public void setReportWriteHub(ReportWriteHub reportWriteHub) {
		this.reportWriteHub = reportWriteHub;
	}

	@Override
	public Boolean execute(String parameters) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("重推report数据入hub开始");
		}
		reportWriteHub.writeHub();
		if (logger.isInfoEnabled()) {
			logger.info("重推report数据入hub结束");
		}
		return true;
	}

}
