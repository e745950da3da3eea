/*
 * Handles a CBIP 2.0 SMS submit on a MINA session. It requires the login object stored under
 * "clientID.login", passes the submit with that login's client ID to the injected receiver, and
 * writes the receiver's response back to the same session.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipLogin;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.ISubmitReceiver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class Cbip20SubmitHandler implements MessageHandler<CbipSubmit> {

	private ISubmitReceiver<CbipSubmit, CbipSubmitResp> submitReceiver;

	@Override
	public void handleMessage(IoSession session, CbipSubmit message)
			throws Exception {
		CbipLogin login = (CbipLogin) session.getAttribute("clientID.login");
		// Without a login, the exception propagates out of handleMessage and no response is
		// written.
		if (login == null)// not login
			throw new Exception("not login");

		CbipSubmitResp response = submitReceiver.receive(message,
				login.getClientID());
		session.write(response);
	}

	public void setSubmitReceiver(
			ISubmitReceiver<CbipSubmit, CbipSubmitResp> submitReceiver) {
		this.submitReceiver = submitReceiver;
	}

}
