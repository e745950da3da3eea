/*
 * Task form of the generation request: start calls genReportData once through the injected service
 * and discards its result, so a false reply never reaches the task runner; init does nothing.
 */
package com.altaza.proxyservice.task;

import com.altaza.framework.base.BaseTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制台向主控网元请求生成重推report数据文件
 */
public class RepushReportDataGenTask extends BaseTask {
	private static final Logger logger = LoggerFactory.getLogger(RepushReportDataGenTask.class);
	// 生成重报report数据服务
	private IRepushReportDataService service;

	public void setService(IRepushReportDataService service) {
		this.service = service;
	}

	public void init() throws Exception {
	}

	public void start() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("命令请求主控网元生成重推report数据开始");
		}
		service.genReportData();
		if (logger.isInfoEnabled()) {
			logger.info("命令请求主控网元生成重推report数据结束");
		}
	}
}
