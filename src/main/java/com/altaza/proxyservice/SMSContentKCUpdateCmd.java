/*
 * Passes its raw parameter to the injected ISMSContentKCUpdateService and returns that service's
 * boolean, logging at info before and after. The parameter format is set by the service;
 * SMSContentKCUpdateService expects keys and a state separated by a semicolon.
 */
package com.altaza.proxyservice;

import com.altaza.framework.base.ICommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接口短信审核结果更新指令
 *
 */
public class SMSContentKCUpdateCmd implements ICommand<Boolean> {
	
	private static final Logger logger = LoggerFactory.getLogger("LOGGER_CONTROL");
	
	private ISMSContentKCUpdateService service;

	public void setService(ISMSContentKCUpdateService service) {
		this.service = service;
	}

	@Override
	public Boolean execute(String param) throws Exception {
		if(logger.isInfoEnabled()){
			logger.info("\u63a5\u53e3\u5ba1\u6838\u77ed\u4fe1\u72b6\u6001\u66f4\u65b0\u5f00\u59cb");
		}
		boolean result = service.update(param);
		if(logger.isInfoEnabled()){
			logger.info("\u63a5\u53e3\u5ba1\u6838\u77ed\u4fe1\u72b6\u6001\u66f4\u65b0\u7ed3\u675f");
		}
		return result;
	}
	
	public static void main(String[] args) {
		String str=String.format("ddddd-P{0}", "dddddddd");
		System.out.println(str);
	}

}
