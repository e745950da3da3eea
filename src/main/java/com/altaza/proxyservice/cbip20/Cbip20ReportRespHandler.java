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
		// A session without a stored login throws; every other report response goes to
		// MoController.onReply.
		if (session.getAttribute("clientID.login") == null)// not login
			throw new Exception("not login");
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
