/*
 * Handles a CBIP 2.0 MMS submit on a MINA session. It requires the login stored under
 * "clientID.login", passes the message with the login's client ID to the injected MMS receiver,
 * and writes the returned response to the session.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipLogin;
import com.altaza.protocol.cbip20.CbipSubmitMms;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.ISubmitReceiver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * 彩信提交的handler
 *
 */
public class Cbip20SubmitMmsHandler implements MessageHandler<CbipSubmitMms>{


	private ISubmitReceiver<CbipSubmitMms, CbipSubmitResp> mmsReceiver;

	@Override
	public void handleMessage(IoSession session, CbipSubmitMms message)
			throws Exception {
		CbipLogin login = (CbipLogin) session.getAttribute("clientID.login");
		// An unauthenticated session gets no response; the exception leaves handleMessage instead.
		if (login == null)// not login
			throw new Exception("not login");

		CbipSubmitResp response = mmsReceiver.receive(message,
				login.getClientID());
		session.write(response);
	}

	public void setMmsReceiver(ISubmitReceiver<CbipSubmitMms, CbipSubmitResp> mmsReceiver) {
		this.mmsReceiver = mmsReceiver;
	}

}
