/*
 * Asks for report-data generation by sending the configured command through the global network
 * unit's invoker and reading the reply as a boolean.
 */
package com.altaza.proxyservice.task;

import com.altaza.base.command.CommandUtil;
import com.altaza.framework.util.GlobleStaticHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 重推report数据服务
 */
public class RepushReportDataService implements IRepushReportDataService {
	private static final Logger logger = LoggerFactory.getLogger(RepushReportDataService.class);
	// 远程命令
	private String cmd;

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	// 通过远程访问机制返回远程调用结果
	private boolean getDataByCmd() {
		String command = CommandUtil.parseCommand(cmd);
		try {
			// The reply is cast to String. Boolean.parseBoolean is true only for "true" in any
			// letter case, so null or any other text gives false. A reply that is not a String
			// throws ClassCastException, which is caught and also gives false.
			boolean ret = Boolean.parseBoolean((String) GlobleStaticHandler.networkUnit.getInvoker().exeCmd(command));
			return ret;
		} catch (Exception e) {
			// 生成数据出现错误
			if (logger.isErrorEnabled()) {
				logger.error("命令请求生成重推report数据时异常!", e);
			}
		}
		return false;
	}

	@Override
	public boolean genReportData() {
		boolean result = getDataByCmd();
		return result;
	}

}
