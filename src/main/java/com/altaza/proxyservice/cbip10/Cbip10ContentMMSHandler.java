/*
 * Passes each Standard_Content_MMS from a logged-in session to the injected receiver, along with
 * the client ID taken from the stored login, and writes the receiver's response back to the
 * session. The receiver must be set through the setter before any message arrives.
 */
package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Content_MMS;
import com.altaza.protocol.cbip10.Standard_Content_MMS_Resp;
import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.proxyservice.ISubmitReceiver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class Cbip10ContentMMSHandler implements
		MessageHandler<Standard_Content_MMS> {
	private ISubmitReceiver<Standard_Content_MMS, Standard_Content_MMS_Resp> mmsContentReceiver;

	@Override
	public void handleMessage(IoSession session, Standard_Content_MMS message)
			throws Exception {
		//检验登陆
		Standard_Login login = (Standard_Login) session
				.getAttribute("clientID.login");
		// Without a login the method throws before the receiver is called, so nothing is written
		// back.
		if (login == null)
			throw new Exception("not login");
		
		Standard_Content_MMS_Resp response = mmsContentReceiver.receive(message,login.getClientID());
		session.write(response);
	}

	public void setMmsContentReceiver(
			ISubmitReceiver<Standard_Content_MMS, Standard_Content_MMS_Resp> mmsContentReceiver) {
		this.mmsContentReceiver = mmsContentReceiver;
	}
}
