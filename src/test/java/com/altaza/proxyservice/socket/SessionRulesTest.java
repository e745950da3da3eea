package com.altaza.proxyservice.socket;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip20.CbipSubmit;

import org.junit.jupiter.api.Test;

/** Sessions that break the rules are closed: a submit before login, and two idle periods. */
class SessionRulesTest {
	@Test
	void submitBeforeLoginClosesTheSession() throws Exception {
		try (Client client = ProxyServer.cbip()) {
			client.send(new CbipSubmit());
			assertTrue(client.closedWithin(3000));
		}
	}

	@Test
	void idleSessionIsClosedAfterTwoIdlePeriods() throws Exception {
		try (Client client = ProxyServer.cbip()) {
			assertTrue(client.closedWithin(5000));
		}
	}
}
