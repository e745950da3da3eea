/*
 * Checks the per-client submit limit and how priority is set before a submit reaches the hub.
 * submit() builds a CbipSubmit whose destination count is what the limit counts; the limit tests
 * send through a live CBIP 2.0 client and call the strategies directly, and the priority tests
 * switch the receiver's priority fill and the client's level, restoring both afterwards.
 */
package com.altaza.proxyservice.throughput;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.ClientVerifyService;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.ClientCounterService;
import com.altaza.proxyservice.cbip20.Cbip20SmsMtReceiver;

import org.junit.jupiter.api.Test;

/** Submit throughput (-8 past maxSend numbers a second) and the priority a submit reaches the hub with. */
class ThroughputAndPriorityTest {
	static CbipSubmit submit(int numbers, int priority) {
		StringBuilder mobiles = new StringBuilder("13900000000");
		// Numbers run up from 13900000000: submit(3, p) gives 13900000000,13900000001,13900000002.
		for (int i = 1; i < numbers; i++)
			mobiles.append(",").append(13900000000L + i);
		CbipSubmit submit = new CbipSubmit();
		submit.setDestMobiles(mobiles.toString());
		submit.setContentString("hi");
		submit.setProductID(1);
		submit.setMessagePriority((byte) priority);
		return submit;
	}

	@Test
	void aClientPastItsMaxSendInOneSecondGetsMinus8UntilTheNextSecond() throws Exception {
		try (Client client = ProxyServer.cbip20(101, 1)) {
			Thread.sleep(1100); // a second of its own for client 101 (maxSend 100)
			// 100 numbers exactly reach maxSend and are accepted; the single number after it in
			// the same second is the one refused.
			client.send(submit(100, 0));
			client.send(submit(1, 0));
			assertEquals(0, client.receive(CbipSubmitResp.class).getStatus());
			assertEquals(-8, client.receive(CbipSubmitResp.class).getStatus());
			// Waiting past the second resets the count, so one number is accepted again.
			Thread.sleep(1100);
			assertEquals(0, client.call(submit(1, 0), CbipSubmitResp.class).getStatus());
		}
		// client 0 is never limited; the Gj strategy exempts the client it names instead
		assertTrue(ProxyServer.bean("strategy", SubmitTpStrategyDef.class).isAllow(submit(500, 0), 0));
		// The Gj strategy is built by hand with the same verify and counter services; 102 is
		// exempt even at 500 numbers, while 101 at 500 is over its maxSend of 100.
		SubmitTpStrategyDefGj gj = new SubmitTpStrategyDefGj();
		gj.setVerifyService(ProxyServer.bean("verifyService", ClientVerifyService.class));
		gj.setCounterService(ProxyServer.bean("clientCounterService", ClientCounterService.class));
		gj.setClientID(102);
		assertTrue(gj.isAllow(submit(500, 0), 102));
		assertFalse(gj.isAllow(submit(500, 0), 101));
	}

	@Test
	void priorityIsLoweredByTheClientLevelOrWithGjCappedAtItAndReachesTheHub() throws Exception {
		Hub hub = ProxyServer.bean("hub", Hub.class);
		ClientVerifyBase client101 = ProxyServer.bean("verifyService", ClientVerifyService.class).getVerify(101);
		Cbip20SmsMtReceiver receiver = ProxyServer.bean("cbip20SmsMtReceiver", Cbip20SmsMtReceiver.class);
		// Level 3 on client 101 drives both fills; the finally block sets it back to 0.
		client101.setClientLevel(3);
		try (Client client = ProxyServer.cbip20(101, 1)) {
			// Column 1 is checked in the first round with the configured fill, column 2 after
			// switching to PriorityFillGJ: 10 gives 7 then 3, 2 stays 2, 20 gives 0 then 3.
			int[][] cases = { { 10, 7, 3 }, { 2, 2, 2 }, { 20, 0, 3 } }; // priority, then PriorityFill, then GJ
			for (int gj = 1; gj <= 2; gj++) {
				for (int[] c : cases) {
					CbipSubmitResp resp = client.call(submit(1, c[0]), CbipSubmitResp.class);
					// The response's sysSeq is the hub key of the stored submit.
					assertEquals(c[gj], hub.read(resp.getSysSeq(), true).core().prior());
				}
				receiver.setPriorityFill(new PriorityFillGJ());
			}
		} finally {
			client101.setClientLevel(0);
			// The receiver gets the configured priorityFill bean back so other tests see the
			// default behaviour.
			receiver.setPriorityFill(ProxyServer.bean("priorityFill", IPriorityFill.class));
		}
		// for CBIP 1.0 MMS GJ subtracts the level, and a priority at or below it gives 0
		ClientVerifyBase level4 = new ClientVerifyBase();
		level4.setClientLevel(4);
		// Level 4: priority 9 becomes 9 - 4 = 5; priority 2 is at or below 4, so 0.
		for (int[] c : new int[][] { { 9, 5 }, { 2, 0 } }) {
			Standard_Submit_MMS mms = new Standard_Submit_MMS();
			mms.setMessagePriority((short) c[0]);
			new PriorityFillGJ().fillSubmit(mms, level4);
			assertEquals(c[1], mms.getMessagePriority());
		}
	}
}
