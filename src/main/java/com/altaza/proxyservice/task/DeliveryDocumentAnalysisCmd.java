/*
 * Console command that runs one pass of the injected IDeliveryDocumentAnalysis: execute logs the
 * start, calls readFile, logs the end and returns true. readFile handles its own errors, so true
 * does not mean any file was read. The setter must be called before execute.
 */
package com.altaza.proxyservice.task;

import com.altaza.framework.base.ICommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析重推report数据命令
 */
public class DeliveryDocumentAnalysisCmd implements ICommand<Boolean> {
	private final static Logger logger = LoggerFactory.getLogger(DeliveryDocumentAnalysisCmd.class);
	private IDeliveryDocumentAnalysis deliveryDocumentAnalysis;

	/**
	 * @param deliveryDocumentAnalysis
	 *            the deliveryDocumentAnalysis to set
	 */
	public void setDeliveryDocumentAnalysis(IDeliveryDocumentAnalysis deliveryDocumentAnalysis) {
		this.deliveryDocumentAnalysis = deliveryDocumentAnalysis;
	}

	@Override
	public Boolean execute(String parameters) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("解析重推report数据开始");
		}
		this.deliveryDocumentAnalysis.readFile();
		if (logger.isInfoEnabled()) {
			logger.info("解析重推report数据结束");
		}
		return true;
	}

}
