package com.altaza.proxyservice.cbip20;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.framework.ProxyServer;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.standardsm.phasenew.IMobileValidator;

import org.junit.jupiter.api.Test;

/** Cbip20SmsMtReceiverForTest in the cbip20SmsMtReceiver slot: it only checks and answers. */
class Cbip20SmsMtReceiverForTestTest {
	@Test
	void checksWithoutTheProductTableAndRefusesASubmitWithAnInvalidNumber() throws Exception {
		Cbip20SmsMtReceiverForTest receiver = new Cbip20SmsMtReceiverForTest();
		// its answering path uses only these three: nothing is entered (pushSubmit is never called)
		receiver.setVerifyService(ProxyServer.bean("verifyService", IClientVerifyService.class));
		receiver.setMobileValidator(ProxyServer.bean("mobileValidator", IMobileValidator.class));
		receiver.setStrategy(ProxyServer.bean("strategy", ISubmitThroughputStrategy.class));
		// product 7 is not listed for client 101, but this receiver has no product table
		assertEquals(0, receiver.receive(Cbip20SessionTest.submit("13900001111", "hi", 7), 101).getStatus());
		assertEquals(-2, receiver.receive(Cbip20SessionTest.submit("13900001111,123", "hi", 1), 101).getStatus());
		assertEquals(-5, receiver.receive(Cbip20SessionTest.submit("13900001111", "hi", 0), 101).getStatus());
		CbipSubmit one = Cbip20SessionTest.submit("13900001111", "hi", 1); // format 0x22 with one number and no '|'
		one.setMessageFormat((byte) 0x22);
		assertEquals(0, receiver.receive(one, 101).getStatus());
	}
}
