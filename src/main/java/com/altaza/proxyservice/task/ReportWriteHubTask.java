/*
 * Task form of the queue-to-hub step: start runs one writeHub pass, which ends once the queue
 * returns null (empty, closed or paused). init does nothing. The ReportWriteHub must be set before
 * start.
 */
package com.altaza.proxyservice.task;

import com.altaza.framework.base.BaseTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportWriteHubTask extends BaseTask {
	private final static Logger logger = LoggerFactory.getLogger(ReportWriteHubTask.class);
	private ReportWriteHub reportWriteHub;

	/**
	 * @param reportWriteHub
	 *            the reportWriteHub to set
	 */
	public void setReportWriteHub(ReportWriteHub reportWriteHub) {
		this.reportWriteHub = reportWriteHub;
	}

	public void init() throws Exception {
	}

	public void start() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("重推report数据入hub开始");
		}
		reportWriteHub.writeHub();
		if (logger.isInfoEnabled()) {
			logger.info("重推report数据入hub结束");
		}
	}

}
