/*
 * Tests CBIP 2.0 sessions. ProxyServer.cbip20 opens a logged-in session for client 101, on which a
 * link check, an SMS submit and a logout run. The stored Submit is read back from the hub by its
 * system sequence. Refused logins are each sent on a fresh raw connection from ProxyServer.cbip.
 * Each is expected to get its status and then a closed connection.
 */
package com.altaza.proxyservice.cbip20;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.base.persist.Submit;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip20.CbipActive;
import com.altaza.protocol.cbip20.CbipActiveResp;
import com.altaza.protocol.cbip20.CbipLogin;
import com.altaza.protocol.cbip20.CbipLoginResp;
import com.altaza.protocol.cbip20.CbipLogout;
import com.altaza.protocol.cbip20.CbipLogoutResp;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.socket.ClientSessionService;

import org.junit.jupiter.api.Test;

/** CBIP 2.0 over TCP against the shipped XML: login, link check, logout and SMS submit. */
class Cbip20SessionTest {
	/**
	 * Shared builder, also used by Cbip20SmsMtReceiverForTestTest.
	 */
	static CbipSubmit submit(String mobiles, String text, int product) {
		CbipSubmit submit = new CbipSubmit();
		submit.setDestMobiles(mobiles);
		submit.setContentString(text);
		submit.setProductID(product);
		return submit;
	}

	@Test
	void loginActiveSubmitAndLogout() throws Exception {
		try (Client client = ProxyServer.cbip20(101, 1)) {
			CbipActive active = new CbipActive();
			active.setSequenceId(5);
			assertEquals(5, client.call(active, CbipActiveResp.class).getSequenceId());

			CbipSubmitResp resp = client.call(submit("13900001111", "hello", 1), CbipSubmitResp.class);
			assertEquals(0, resp.getStatus());
			// The sysSeq in the reply is the hub key of the stored Submit, which holds the text
			// and the client id.
			Submit stored = (Submit) ProxyServer.bean("hub", Hub.class).read(resp.getSysSeq(), true);
			assertEquals("hello", stored.getCont());
			assertEquals(101, stored.getClientID());

			assertEquals(0, client.call(new CbipLogout(), CbipLogoutResp.class).getStatus());
			assertTrue(client.closedWithin(3000));
			// A short pause after the client sees the close, before the server's MT session map
			// for client 101 is checked as empty.
			Thread.sleep(200);
			assertTrue(ProxyServer.bean("csService1", ClientSessionService.class).getClientSession(101).getMtSessionMap().isEmpty());
		}
	}

	@Test
	void refusedLoginsGetTheirStatusAndAClosedSession() throws Exception {
		// wrong password, unknown client, an account bound to another IP, a CBIP 1.0 account
		Object[][] cases = { { 101, "wrong", 1 }, { 999, "pwd999", 1 }, { 105, "pwd105", 2 }, { 102, "pwd102", 3 } };
		// Each case gets its own connection, because each refused login ends with the connection
		// closed.
		for (Object[] c : cases) {
			try (Client client = ProxyServer.cbip()) {
				CbipLogin login = new CbipLogin();
				login.setClientID((Integer) c[0]);
				login.setPassword((String) c[1]);
				// Every case uses login type 1. The expected statuses are 1, 1, 2 and 3 in table
				// order.
				login.setLoginType((byte) 1);
				assertEquals(c[2], client.call(login, CbipLoginResp.class).getStatus());
				assertTrue(client.closedWithin(3000));
			}
		}
	}

	@Test
	void refusedSubmitsGetTheirCode() throws Exception {
		try (Client client = ProxyServer.cbip20(101, 1)) {
			// Two numbers with product 2 are expected to give -6. Empty text with product 1 gives
			// -3.
			assertEquals(-6, client.call(submit("13900001111,13900001112", "hi", 2), CbipSubmitResp.class).getStatus());
			assertEquals(-3, client.call(submit("13900001111", "", 1), CbipSubmitResp.class).getStatus());
		}
	}
}
