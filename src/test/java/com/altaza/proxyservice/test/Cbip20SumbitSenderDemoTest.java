/*
 * Runs the sender demo synchronously on the test thread against the program's CBIP 2.0 receiver,
 * paced by a speeder at 20 a second, then counts the submits it left in the hub and checks the
 * elapsed time.
 */
package com.altaza.proxyservice.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.base.IEntity;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.framework.ProxyServer;
import com.altaza.proxyservice.cbip20.Cbip20SmsMtReceiver;
import com.techcenter.speed.Speeder;

import org.junit.jupiter.api.Test;

/** The sender demo feeding the program's CBIP 2.0 SMS receiver (its thread runs run()). */
class Cbip20SumbitSenderDemoTest {
	@Test
	void feedsSendCountSubmitsAtTheSpeedersPace() throws Exception {
		Cbip20SumbitSenderDemo demo = new Cbip20SumbitSenderDemo();
		demo.setReceiver(ProxyServer.bean("cbip20SmsMtReceiver", Cbip20SmsMtReceiver.class));
		Speeder speeder = new Speeder();
		speeder.setSpeed(20);
		demo.setSpeeder(speeder);
		demo.setClientId(101);
		demo.setSendCount(10);
		SID sid = ProxyServer.bean("sid", SID.class);
		Hub hub = ProxyServer.bean("hub", Hub.class);

		// Every SID issued after from is read back from the hub; only Submits of product 1201 from
		// client 101 count, so other entities in that range are ignored.
		long from = sid.current();
		long start = System.nanoTime();
		demo.run();
		// Elapsed nanoseconds divided by 1000000 give milliseconds.
		long millis = (System.nanoTime() - start) / 1000000;
		int count = 0;
		for (long s = sid.current(); s > from; s--) {
			IEntity e = hub.read(s, true);
			if (e instanceof Submit && ((Submit) e).getProductID() == 1201 && ((Submit) e).getClientID() == 101)
				count++;
		}
		assertEquals(10, count);
		assertTrue(millis >= 400, millis + " ms"); // nine 50 ms steps at 20 a second
	}
}
