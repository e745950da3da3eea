package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.base.Hub;
import com.altaza.base.IEntity;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.ClientVerifyService;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.proxyservice.cbip10.Cbip10SmsMtReceiver;
import com.altaza.proxyservice.cbip20.Cbip20SmsMtReceiver;
import com.altaza.proxyservice.cbip20.SendTimeTypeChecker;
import com.altaza.proxyservice.throughput.PriorityFill;
import com.altaza.proxyservice.throughput.SubmitTpStrategyDef;
import com.altaza.queuekc.CacheQueue;
import com.standardsm.phasenew.MobileValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CBIP 1.0 and CBIP 2.0 SMS submit receivers, wired with the platform classes as the program wires them. */
class SubmitReceiversTest {
	@TempDir
	Path dir;
	Hub hub = new Hub();
	List<IEntity> entered = new ArrayList<>();
	Cbip20SmsMtReceiver cbip20 = new Cbip20SmsMtReceiver();
	Cbip10SmsMtReceiver cbip10 = new Cbip10SmsMtReceiver();

	@BeforeEach
	void wire() throws Exception {
		Files.writeString(dir.resolve("product_verify.xml"), "<root><productVerify clientId=\"201\">"
				+ "<productId>1</productId><productId>2|3</productId></productVerify>"
				+ "<productVerify clientId=\"101\"><productId>1</productId></productVerify>"
				+ "<productVerify clientId=\"0\"><productId>1</productId></productVerify></root>");
		ProductVerify productVerify = new ProductVerify();
		productVerify.setPersistDir(dir.toString());
		productVerify.init();
		ClientVerifyService verifyService = new ClientVerifyService();
		verifyService.setClients(List.of(client(201, 3, 5), client(101, 0, 100)));
		SubmitTpStrategyDef strategy = new SubmitTpStrategyDef();
		strategy.setVerifyService(verifyService);
		strategy.setCounterService(new ClientCounterService());
		PSModule module = new PSModule() {
			@Override
			public boolean enterSubmit(IEntity entity, boolean cacheFlag) {
				entered.add(entity);
				return super.enterSubmit(entity, cacheFlag);
			}
		};
		module.setId((short) 1);
		module.setHub(hub);

		cbip20.setVerifyService(verifyService);
		cbip20.setMobileValidator(new MobileValidator());
		cbip20.setStrategy(strategy);
		cbip20.setPsModule(module);
		cbip20.setSid(new SID());
		cbip20.setSendTimeType(new SendTimeTypeChecker());
		cbip20.setTimeQueue(new CacheQueue());
		cbip20.setPriorityFill(new PriorityFill());
		cbip20.setProductVerify(productVerify);

		cbip10.setVerifyService(verifyService);
		cbip10.setMobileValidator(new MobileValidator());
		cbip10.setStrategy(strategy);
		cbip10.setPsModule(module);
		cbip10.setSid(new SID());
		cbip10.setProductVerify(productVerify);
	}

	static ClientVerifyBase client(int id, int level, int maxSend) {
		ClientVerifyBase verify = new ClientVerifyBase();
		verify.setClientId(id);
		verify.setClientLevel(level);
		verify.setMaxSend(maxSend);
		return verify;
	}

	static CbipSubmit cbip(String mobiles, String text, int product) {
		CbipSubmit submit = new CbipSubmit();
		submit.setDestMobiles(mobiles);
		submit.setContentString(text);
		submit.setProductID(product);
		return submit;
	}

	@Test
	void cbip20SubmitIsAcceptedIntoTheHubWithItsPriorityLoweredByTheClientLevel() {
		CbipSubmit submit = cbip("13900001111,13900002222", "hello", 1);
		submit.setMessagePriority((byte) 10);
		var resp = cbip20.receive(submit, 201);
		assertEquals(0, resp.getStatus());
		Submit stored = (Submit) hub.read(resp.getSysSeq(), true);
		assertEquals(201, stored.getClientID());
		assertEquals("13900001111,13900002222", stored.getMobileAll());
		assertEquals("hello", stored.getCont());
		assertEquals(7, stored.core().prior());
	}

	@Test
	void cbip20RejectionCodes() {
		assertEquals(-2, cbip20.receive(cbip("", "hi", 1), 201).getStatus());
		CbipSubmit expired = cbip("13900001111", "hi", 1);
		expired.setOverTime(System.currentTimeMillis() - 1000);
		assertEquals(-20, cbip20.receive(expired, 201).getStatus());
		assertEquals(-3, cbip20.receive(cbip("13900001111", "", 1), 201).getStatus());
		assertEquals(-5, cbip20.receive(cbip("13900001111", "hi", 9), 201).getStatus());
		// product 2 needs three valid numbers; the bad one does not count
		assertEquals(-6, cbip20.receive(cbip("13900001111,13900002222,123", "hi", 2), 201).getStatus());
		CbipSubmit later = cbip("13900001111", "hi", 1);
		later.setSendTime(System.currentTimeMillis() + 25 * 3600 * 1000L);
		assertEquals(-17, cbip20.receive(later, 201).getStatus());
		assertEquals(-1, cbip20.receive(cbip("13900001111", "hi", 1), 0).getStatus());
		// maxSend 5 a second: four numbers pass, two more do not
		assertEquals(0, cbip20.receive(cbip("13900001111,13900001112,13900001113,13900001114", "hi", 1), 201).getStatus());
		assertEquals(-8, cbip20.receive(cbip("13900001111,13900001112", "hi", 1), 201).getStatus());
	}

	@Test
	void cbip10SubmitIsAcceptedWithItsSequencesOrRefused() {
		Standard_Submit submit = new Standard_Submit();
		submit.setDestMobile("13900001111");
		submit.setContentString("hello");
		submit.setProductID(1);
		submit.setSequenceId(77);
		Standard_Submit_Response resp = cbip10.receive(submit, 101);
		assertEquals(0, resp.getCommandStatus());
		assertEquals(77, resp.getSequenceId());
		Submit stored = (Submit) hub.read(entered.get(0).sid(), true);
		assertEquals(resp.getSrcSequenceId(), stored.getSysSeq());
		assertEquals(101, stored.getClientID());

		submit.setProductID(2);
		assertEquals(-5, cbip10.receive(submit, 101).getCommandStatus());
	}
}
