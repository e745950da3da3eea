/*
 * Task form of the file-parsing step: start runs one readFile pass of the injected
 * IDeliveryDocumentAnalysis between two log lines, and init does nothing. The analysis must be set
 * before start. readFile catches its own errors, so start does not fail because of them.
 */
package com.altaza.proxyservice.task;

import com.altaza.framework.base.BaseTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析重推report数据任务
 */
public class DeliveryDocumentAnalysisTask extends BaseTask {
	private final static Logger logger = LoggerFactory.getLogger(DeliveryDocumentAnalysisTask.class);
	private IDeliveryDocumentAnalysis deliveryDocumentAnalysis;

	/**
	 * @param deliveryDocumentAnalysis
	 *            the deliveryDocumentAnalysis to set
	 */
	public void setDeliveryDocumentAnalysis(IDeliveryDocumentAnalysis deliveryDocumentAnalysis) {
		this.deliveryDocumentAnalysis = deliveryDocumentAnalysis;
	}

	public void init() throws Exception {
	}

	public void start() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("解析重推report数据开始");
		}
		this.deliveryDocumentAnalysis.readFile();
		if (logger.isInfoEnabled()) {
			logger.info("解析重推report数据结束");
		}

	}

}
