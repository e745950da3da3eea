/*
 * Tests the CSA port with CBIP 1.0 messages. For account 103 it finds the stored Submit by reading
 * the hub across the SIDs issued during the call, then checks the rewritten product id and format
 * and the unchanged text. Accounts 106 and 107 differ in the reply: a Standard_Response with state
 * 0 for 106, and nothing within 500 ms for 107.
 */
package com.altaza.proxyservice.csa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.altaza.base.Hub;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip10.Standard_Response;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Resp;

import org.junit.jupiter.api.Test;

/** CSA (module 2) over TCP: the reply follows the account's return level; product and format are rewritten. */
class CsaSessionTest {
	static Standard_Submit submit(String text) {
		Standard_Submit submit = new Standard_Submit();
		submit.setDestMobile("13900001111");
		// Submits go out as format 0x0f. The stored copy of the long text is expected at 0x20.
		submit.setMessageFormat((short) 0x0f);
		submit.setContentString(text);
		submit.setProductID(1);
		return submit;
	}

	@Test
	void returnLevelBit1AnswersSubmitRespAndALongGbkTextIsSwitchedToFormat0x20() throws Exception {
		SID sid = ProxyServer.bean("sid", SID.class);
		Hub hub = ProxyServer.bean("hub", Hub.class);
		// 40 repeats of two non-ASCII characters give 80 characters, which take 160 bytes in GBK.
		String text = "\u6d4b\u8bd5".repeat(40);
		try (Client client = ProxyServer.cbip10(ProxyServer.csa(), 103, 1)) {
			// The SIDs current before and after the call bound those issued for it. Each value
			// strictly between them is read until a Submit turns up.
			long from = sid.current();
			assertEquals(0, client.call(submit(text), Standard_Submit_Resp.class).getCommandStatus());
			long to = sid.current();
			Submit stored = null;
			for (long s = from + 1; s < to && stored == null; s++)
				stored = (Submit) hub.read(s, true);
			// Product 1 is expected to be stored as 1010300001.
			assertEquals(1010300001, stored.getProductID());
			assertEquals(0x20, stored.getMsgFmt());
			assertEquals(text, stored.getCont());
		}
	}

	@Test
	void returnLevelBit2AnswersResponseAndNoBitNoReply() throws Exception {
		try (Client client = ProxyServer.cbip10(ProxyServer.csa(), 106, 1)) {
			assertEquals(0, client.call(submit("hi"), Standard_Response.class).getState());
		}
		try (Client client = ProxyServer.cbip10(ProxyServer.csa(), 107, 1)) {
			client.send(submit("hi"));
			assertNull(client.poll(500));
		}
	}
}
