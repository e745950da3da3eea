package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipReportResp;
import com.altaza.proxyservice.MoController;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * 类描述：状态报告响应处理器
 */
public class Cbip20ReportRespHandler implements MessageHandler<CbipReportResp>{
	private MoController moController;

	/*
	 * 将状态报告响应交给业务回复接收接口
	 */
	public void handleMessage(IoSession session, CbipReportResp message)
			throws Exception {
		// Every report response goes to MoController.onReply; the session is not used.
		this.moController.onReply(message);
	}

	/**
	 * 设置业务回复数据的接收接口
	 * @param moController the moController to set
	 */
	public void setMoController(MoController moController) {
		this.moController = moController;
	}
}
