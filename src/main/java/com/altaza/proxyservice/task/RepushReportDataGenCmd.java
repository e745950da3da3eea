/*
 * Console command that asks the injected IRepushReportDataService to have repush report data
 * generated. It logs before and after, then returns the service's boolean result to the caller.
 * The service must be set first.
 */
package com.altaza.proxyservice.task;

import com.altaza.framework.base.ICommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制台向主控网元请求生成重推report数据文件
 */
public class RepushReportDataGenCmd implements ICommand<Boolean> {
	private static final Logger logger = LoggerFactory.getLogger(RepushReportDataGenCmd.class);
	// 生成重报report数据服务
	private IRepushReportDataService service;

	public void setService(IRepushReportDataService service) {
		this.service = service;
	}

	@Override
	public Boolean execute(String parameters) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("命令请求主控网元生成重推report数据开始");
		}
		boolean result = service.genReportData();
		if (logger.isInfoEnabled()) {
			logger.info("命令请求主控网元生成重推report数据结束");
		}
		return result;
	}
}
