package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Deliver_Resp;
import com.altaza.proxyservice.MoController;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * Forwards every deliver response to the MO controller. Unlike the submit handlers, it does not
 * check the session's login.
 */
public class DeliverRespHandler implements MessageHandler<Standard_Deliver_Resp> {
	
	private MoController moController;

	@Override
	public void handleMessage(IoSession session, Standard_Deliver_Resp resp)
			throws Exception {
		moController.onReply(resp);
	}

	public void setMoController(MoController moController) {
		this.moController = moController;
	}

}
