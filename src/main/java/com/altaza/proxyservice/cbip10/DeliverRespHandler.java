package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Deliver_Resp;
import com.altaza.proxyservice.MoController;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * Forwards every deliver response to the MO controller. Like the submit handlers, it throws for a
 * session that has not logged in.
 */
public class DeliverRespHandler implements MessageHandler<Standard_Deliver_Resp> {
	
	private MoController moController;

	@Override
	public void handleMessage(IoSession session, Standard_Deliver_Resp resp)
			throws Exception {
		if (session.getAttribute("clientID.login") == null)// not login
			throw new Exception("not login");
		moController.onReply(resp);
	}

	public void setMoController(MoController moController) {
		this.moController = moController;
	}

}
