/*
 * Builds a Cbip20SmsMtReceiver by hand and calls receive directly, checking the status returned
 * for each refusal. Its collaborators are a product table read from an XML file in a JUnit temp
 * directory, a client-verify service holding one account (client 201), a throughput strategy and a
 * PSModule on a fresh Hub. The product file lists product 1 for both client 201 and client 0, but
 * only 201 has an account, so the last call differs from the others only in lacking one.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.base.Hub;
import com.altaza.base.persist.SID;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.ClientVerifyService;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.proxyservice.cbip20.Cbip20SmsMtReceiver;
import com.altaza.proxyservice.cbip20.SendTimeTypeChecker;
import com.altaza.proxyservice.throughput.PriorityFill;
import com.altaza.proxyservice.throughput.SubmitTpStrategyDef;
import com.altaza.queuekc.CacheQueue;
import com.standardsm.phasenew.MobileValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CBIP 2.0 SMS receiver's refusals that the other tests do not reach, wired with the platform classes. */
class SubmitReceiversTest {
	/**
	 * JUnit creates and injects a fresh directory for each test, and it is then handed to
	 * ProductVerify as its persist dir.
	 */
	@TempDir
	Path dir;

	/**
	 * Sets only the destination list, the text and the product id, so each case changes just the
	 * field it tests.
	 */
	static CbipSubmit cbip(String mobiles, String text, int product) {
		CbipSubmit submit = new CbipSubmit();
		submit.setDestMobiles(mobiles);
		submit.setContentString(text);
		submit.setProductID(product);
		return submit;
	}

	@Test
	void cbip20RejectionCodes() throws Exception {
		// Written before init so that ProductVerify finds the table when it loads its persist dir.
		Files.writeString(dir.resolve("product_verify.xml"), "<root><productVerify clientId=\"201\">"
				+ "<productId>1</productId></productVerify>"
				+ "<productVerify clientId=\"0\"><productId>1</productId></productVerify></root>");
		ProductVerify productVerify = new ProductVerify();
		productVerify.setPersistDir(dir.toString());
		productVerify.init();
		ClientVerifyBase client = new ClientVerifyBase();
		client.setClientId(201);
		client.setMaxSend(100);
		ClientVerifyService verifyService = new ClientVerifyService();
		verifyService.setClients(List.of(client));
		SubmitTpStrategyDef strategy = new SubmitTpStrategyDef();
		strategy.setVerifyService(verifyService);
		strategy.setCounterService(new ClientCounterService());
		PSModule module = new PSModule();
		module.setHub(new Hub());
		// Each collaborator the receiver uses is given through a setter, since nothing here comes
		// from the server's wiring.
		Cbip20SmsMtReceiver cbip20 = new Cbip20SmsMtReceiver();
		cbip20.setVerifyService(verifyService);
		cbip20.setMobileValidator(new MobileValidator());
		cbip20.setStrategy(strategy);
		cbip20.setPsModule(module);
		cbip20.setSid(new SID());
		cbip20.setSendTimeType(new SendTimeTypeChecker());
		cbip20.setTimeQueue(new CacheQueue());
		cbip20.setPriorityFill(new PriorityFill());
		cbip20.setProductVerify(productVerify);

		// An empty destination list is expected to be refused with -2.
		assertEquals(-2, cbip20.receive(cbip("", "hi", 1), 201).getStatus());
		CbipSubmit expired = cbip("13900001111", "hi", 1);
		// An over time one second in the past is expected to yield -20.
		expired.setOverTime(System.currentTimeMillis() - 1000);
		assertEquals(-20, cbip20.receive(expired, 201).getStatus());
		CbipSubmit later = cbip("13900001111", "hi", 1);
		// A send time 25 hours ahead (25 * 3600 * 1000 = 90,000,000 ms from now) is expected to
		// yield -17.
		later.setSendTime(System.currentTimeMillis() + 25 * 3600 * 1000L);
		assertEquals(-17, cbip20.receive(later, 201).getStatus());
		// a client in the product table without an account
		assertEquals(-1, cbip20.receive(cbip("13900001111", "hi", 1), 0).getStatus());
	}
}
