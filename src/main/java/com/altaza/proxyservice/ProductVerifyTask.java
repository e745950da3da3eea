/*
 * Reloads the product verification table when the task starts. start calls loadConfigSource on the
 * injected ProductVerify between two info logs, and init does nothing, so the table can be
 * refreshed by this task as well as by ProductVerifyCmd.
 */
package com.altaza.proxyservice;

import com.altaza.framework.base.BaseTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductVerifyTask extends BaseTask {
	
	private static final Logger logger = LoggerFactory.getLogger("LOGGER_CONTROL");
	
	private ProductVerify productVerify;

	public void setProductVerify(ProductVerify productVerify) {
		this.productVerify = productVerify;
	}

	public void init() throws Exception {
		
	}

	public void start() throws Exception {
		if(logger.isInfoEnabled()){
			logger.info("\u901a\u9053\u7ec4\u9274\u6743\u4fe1\u606f\u52a0\u8f7d\u5f00\u59cb");
		}
		productVerify.loadConfigSource();
		if(logger.isInfoEnabled()){
			logger.info("\u901a\u9053\u7ec4\u9274\u6743\u4fe1\u606f\u52a0\u8f7d\u7ed3\u675f");
		}
		
	}
}
