/*
 * Exercises prepay control of CBIP 2.0 SMS submits through the running proxy's beans.
 * Per-enterprise MT counts are read from EcCountService. needOverPay is switched on the receiver
 * and on PrepayControlHandler together, then reset in finally so the following tests find it off.
 * Counts are compared with values read at the start, since the beans are shared. One test drives
 * limitSent directly, and one checks the rows of getEcKpiCmd and that running it clears the
 * counts.
 */
package com.altaza.proxyservice.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.cbip20.Cbip20SmsMtReceiver;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Prepay control of CBIP 2.0 SMS submits and the enterprise KPI command, against the shipped XML. */
class PrepayControlTest {
	/**
	 * Three numbers, so an accepted submit adds 3 to its enterprise's count.
	 */
	static final String THREE = "13900001111,13900001112,13900001113";

	/**
	 * An enterprise with no entry yet counts as 0.
	 */
	static int count(int ecId) throws Exception {
		EcCount count = ProxyServer.bean("ecCountService", EcCountService.class).getMtCount().get(ecId);
		return count == null ? 0 : count.getMtCount();
	}

	static int submit(Client client, String mobiles, int product) throws Exception {
		CbipSubmit submit = new CbipSubmit();
		submit.setDestMobiles(mobiles);
		submit.setContentString("hi");
		submit.setProductID(product);
		return client.call(submit, CbipSubmitResp.class).getStatus();
	}

	/**
	 * Sets the flag on both beans so the receiver and the handler agree.
	 */
	static void needOverPay(boolean on) throws Exception {
		ProxyServer.bean("cbip20SmsMtReceiver", Cbip20SmsMtReceiver.class).setNeedOverPay(on);
		ProxyServer.bean("prepayControl", PrepayControlHandler.class).setNeedOverPay(on);
	}

	@Test
	void aRefusedEnterpriseAnswersMinus24OnlyWithNeedOverPayAndCountsAreSaved() throws Exception {
		// client 101 is a platform client: its product 2 belongs to enterprise 2, which may not send
		try (Client client = ProxyServer.cbip20(101, 1)) {
			int refused = count(2), allowed = count(1);
			// With needOverPay off, enterprise 2's submit is answered 0 and still counted, adding
			// 3.
			assertEquals(0, submit(client, THREE, 2));
			assertEquals(refused + 3, count(2));
			needOverPay(true);
			try {
				// With needOverPay on, the same submit gets -24 and adds nothing to the count.
				assertEquals(-24, submit(client, THREE, 2));
				assertEquals(refused + 3, count(2));
				assertEquals(0, submit(client, "13900001111", 1)); // no product entry: the client's enterprise 1
				assertEquals(allowed + 1, count(1));
			} finally {
				needOverPay(false);
			}
		}
		// destroy writes the counts to eccount.properties, where enterprise 2's saved value must
		// equal its live count.
		ProxyServer.bean("ecCountService", EcCountService.class).destroy();
		assertEquals(String.valueOf(count(2)),
				StandardCountServiceTest.load(ProxyServer.dataDir.resolve("eccount.properties")).getProperty("2"));
	}

	@Test
	void limitSentLooksUpPlainClientsByClientAndCountsRefusalsOnlyWithoutNeedOverPay() throws Exception {
		PrepayControlHandler control = ProxyServer.bean("prepayControl", PrepayControlHandler.class);
		int allowed = count(1), unknown = count(-1);
		// The call for client 104 returns true and adds 2 to enterprise 1. Client 999 is refused
		// and counted under -1.
		assertTrue(control.limitSent(104, 2, 2));
		assertEquals(allowed + 2, count(1));
		assertFalse(control.limitSent(999, 1, 1));
		assertEquals(unknown + 1, count(-1));
		control.setNeedOverPay(true);
		try {
			// With needOverPay on, the refusal for client 999 is not counted.
			assertFalse(control.limitSent(999, 1, 1));
			assertEquals(unknown + 1, count(-1));
		} finally {
			control.setNeedOverPay(false);
		}
	}

	@Test
	void typedGetEcKpiCmdPrintsOneRowPerEnterpriseAndClearsTheCounts() throws Exception {
		// A first run clears earlier counts, so the rows reflect only the two submits below.
		ProxyServer.main().command("getEcKpiCmd");
		try (Client client = ProxyServer.cbip20(101, 1)) {
			// Product 1 with two numbers counts under enterprise 1, and product 2 with three
			// numbers under enterprise 2. This gives COUNT 2 and 3.
			assertEquals(0, submit(client, "13900001111,13900001112", 1));
			assertEquals(0, submit(client, THREE, 2));
		}
		List<Map<String, String>> rows = ProxyServer.bean("getEcKpiCmd", GetEcKpiCmd.class).execute(null);
		assertEquals(2, rows.size());
		for (Map<String, String> row : rows) {
			boolean first = "1".equals(row.get("ECID"));
			assertEquals(first ? "2" : "3", row.get("COUNT"));
			// STATUS is "true" for enterprise 1 and "false" for enterprise 2.
			assertEquals(String.valueOf(first), row.get("STATUS"));
			assertEquals("1", row.get("PSID"));
			// DEALTIME must be a millisecond time within a minute of now.
			assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(row.get("DEALTIME"))) < 60000);
		}
		// execute already cleared the counts, so the next command finds nothing to report.
		assertEquals("[]", ProxyServer.main().command("getEcKpiCmd"));
	}
}
