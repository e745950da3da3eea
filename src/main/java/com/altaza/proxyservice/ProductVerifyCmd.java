/*
 * Reloads the product verification table on command. execute ignores its parameter, calls
 * loadConfigSource on the injected ProductVerify between two info logs, and returns an empty
 * string. setProductVerify must run before execute.
 */
package com.altaza.proxyservice;

import com.altaza.framework.base.ICommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductVerifyCmd implements ICommand<String> {
	
	private static final Logger logger = LoggerFactory.getLogger("LOGGER_CONTROL");
	
	private ProductVerify productVerify;

	public void setProductVerify(ProductVerify productVerify) {
		this.productVerify = productVerify;
	}

	@Override
	public String execute(String param) throws Exception {
		if(logger.isInfoEnabled()){
			logger.info("\u901a\u9053\u7ec4\u9274\u6743\u4fe1\u606f\u52a0\u8f7d\u5f00\u59cb");
		}
		productVerify.loadConfigSource();
		if(logger.isInfoEnabled()){
			logger.info("\u901a\u9053\u7ec4\u9274\u6743\u4fe1\u606f\u52a0\u8f7d\u7ed3\u675f");
		}
		return "";
	}
}
