/*
 * Hands each MMS submit from a logged-in session to the injected MMS receiver, together with the
 * client ID from the stored login, and writes the receiver's response back to the session. A
 * session with no login gets an exception and no response.
 */
package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.ISubmitReceiver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class Cbip10SubmitMmsHandler implements
		MessageHandler<Standard_Submit_MMS> {
	private ISubmitReceiver<Standard_Submit_MMS, Standard_Submit_Response> mmsReceiver;

	@Override
	public void handleMessage(IoSession session, Standard_Submit_MMS message)
			throws Exception {
		Standard_Login login = (Standard_Login) session
				.getAttribute("clientID.login");
		if (login == null)
			throw new Exception("not login");
		
		Standard_Submit_Response response = mmsReceiver.receive(message,login.getClientID());
		session.write(response);
	}

	/**
	 * This must be set before any message is handled.
	 */
	public void setMmsReceiver(
			ISubmitReceiver<Standard_Submit_MMS, Standard_Submit_Response> mmsReceiver) {
		this.mmsReceiver = mmsReceiver;
	}

}
