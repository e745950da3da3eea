/*
 * Exercises CBIP 1.0 sessions for client 102. ProxyServer.cbip10 yields a logged-in client, on
 * which a link check, an SMS submit and a logout are sent. Raw connections from ProxyServer.cbip
 * log in with a session type carried in the login's command status. The session-type test inspects
 * the server's ClientSession for client 102 through the csService1 bean, counting its MT session
 * map before and after the logins.
 */
package com.altaza.proxyservice.cbip10;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip10.Standard_Active;
import com.altaza.protocol.cbip10.Standard_Active_Resp;
import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.protocol.cbip10.Standard_Login_Resp;
import com.altaza.protocol.cbip10.Standard_Logout;
import com.altaza.protocol.cbip10.Standard_Logout_Resp;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.socket.ClientSession;
import com.altaza.proxyservice.socket.ClientSessionService;

import org.junit.jupiter.api.Test;

/** CBIP 1.0 over TCP against the shipped XML: login by session type, link check, logout and SMS submit. */
class Cbip10SessionTest {
	/**
	 * The session type rides in the command status field. The tests use 0, 1 and 2.
	 */
	static Standard_Login login(int clientId, String password, int sessionType) {
		Standard_Login login = new Standard_Login();
		login.setClientID(clientId);
		login.setPassWord(password);
		login.setCommandStatus(sessionType);
		return login;
	}

	static Standard_Submit submit(String mobiles, String text, int product) {
		Standard_Submit submit = new Standard_Submit();
		submit.setDestMobile(mobiles);
		submit.setContentString(text);
		submit.setProductID(product);
		return submit;
	}

	@Test
	void loginActiveSubmitAndLogout() throws Exception {
		try (Client client = ProxyServer.cbip10(ProxyServer.cbip(), 102, 1)) {
			Standard_Active active = new Standard_Active();
			active.setSequenceId(5);
			// The link-check response echoes the request's sequence id.
			assertEquals(5, client.call(active, Standard_Active_Resp.class).getSequenceId());

			Standard_Submit submit = submit("13900001111", "hello", 1);
			submit.setSequenceId(31);
			Standard_Submit_Response resp = client.call(submit, Standard_Submit_Response.class);
			assertEquals(0, resp.getCommandStatus());
			// The response keeps the client's sequence 31 and also carries a nonzero source
			// sequence.
			assertEquals(31, resp.getSequenceId());
			assertTrue(resp.getSrcSequenceId() != 0);

			client.call(new Standard_Logout(), Standard_Logout_Resp.class);
			// After logout the server closes the connection within three seconds.
			assertTrue(client.closedWithin(3000));
		}
	}

	@Test
	void sessionTypeDecidesMtAndMoAndASecondMoSessionIsRefused() throws Exception {
		ClientSessionService sessions = ProxyServer.bean("csService1", ClientSessionService.class);
		try (Client mo = ProxyServer.cbip(); Client both = ProxyServer.cbip(); Client mt = ProxyServer.cbip()) {
			// The type 2 login succeeds first, and the client's session then reports as connected.
			assertEquals(0, mo.call(login(102, "pwd102", 2), Standard_Login_Resp.class).getCommandStatus());
			ClientSession cs = sessions.getClientSession(102);
			assertTrue(cs.isConnect(null));
			// Recorded so the type 1 login below can be shown to add exactly one MT session.
			int mtBefore = cs.getMtSessionMap().size();

			// A type 0 login while the type 2 session is open gets status 1 and its connection is
			// closed. A type 1 login is still accepted.
			assertEquals(1, both.call(login(102, "pwd102", 0), Standard_Login_Resp.class).getCommandStatus());
			assertTrue(both.closedWithin(3000));
			assertEquals(0, mt.call(login(102, "pwd102", 1), Standard_Login_Resp.class).getCommandStatus());
			assertEquals(mtBefore + 1, cs.getMtSessionMap().size());
		}
	}
}
