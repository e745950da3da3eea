/*
 * Answers each Standard_Active message on a logged-in session with a Standard_Active_Resp built
 * from that message; a session with no stored login gets an exception and no reply.
 */
package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Active;
import com.altaza.protocol.cbip10.Standard_Active_Resp;
import com.altaza.protocol.cbip10.Standard_Login;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class ActiveHandler implements
		MessageHandler<Standard_Active> {

	@Override
	public void handleMessage(IoSession session, Standard_Active message) throws Exception {		
		Standard_Login sl = (Standard_Login)session.getAttribute("clientID.login");
		// Only the presence of the login object matters here; its contents are not read.
		if (sl == null)
			throw new Exception("not login");
		
		Standard_Active_Resp res = new Standard_Active_Resp(message);
		session.write(res);
	}

}
