/*
 * Builds the com.project CBIP 1.0 receiver and its CSA subclass, setting each dependency from
 * ProxyServer beans and a save logger that records every Resp and Report into saved in call order,
 * then calls receive directly with a client ID. A refused submit appends a Resp then a Report
 * carrying the same status and msgID; an accepted one is stored in the hub under the response's
 * srcSequenceId.
 */
package com.project.proxyservice.cbip10;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.base.Hub;
import com.altaza.base.ISaveLogger;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.framework.ProxyServer;
import com.altaza.mtprocess.IMsgIdUtil;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.PSModule;
import com.altaza.proxyservice.ProductVerify;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.project.proxyservice.csa.CSASmsMtReceiver;
import com.standardsm.phasenew.IMobileValidator;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The com.project CBIP 1.0 and CSA SMS receivers, wired as README says to swap them in. */
class Cbip10SmsMtReceiverTest {
	/**
	 * Shared by both receivers in a test: indices 0 and 1 hold the first refusal, 2 and 3 the
	 * second, 4 and 5 the CSA refusal.
	 */
	final List<Object> saved = new ArrayList<>();

	<T extends Cbip10SmsMtReceiver> T wire(T receiver, String module) throws Exception {
		receiver.setVerifyService(ProxyServer.bean("verifyService", IClientVerifyService.class));
		receiver.setMobileValidator(ProxyServer.bean("mobileValidator", IMobileValidator.class));
		receiver.setStrategy(ProxyServer.bean("strategy", ISubmitThroughputStrategy.class));
		// The module bean name differs per receiver: module1 for CBIP 1.0, module2 for CSA.
		receiver.setPsModule(ProxyServer.bean(module, PSModule.class));
		receiver.setSid(ProxyServer.bean("sid", SID.class));
		receiver.setProductVerify(ProxyServer.bean("productVerify", ProductVerify.class));
		receiver.setMsgIdUtil(ProxyServer.bean("msgIdUtil", IMsgIdUtil.class));
		receiver.setSaveLogger(new ISaveLogger() {
			public void save(Report report) { saved.add(report); }
			public void save(Resp resp) { saved.add(resp); }
		});
		return receiver;
	}

	static Standard_Submit submit(String mobiles, int product) {
		Standard_Submit submit = new Standard_Submit();
		submit.setDestMobile(mobiles);
		submit.setContentString("hi");
		submit.setProductID(product);
		return submit;
	}

	@Test
	void aRefusedSubmitIsWrittenAsAFailedRespAndReportAndAnAcceptedOneEntersTheHub() throws Exception {
		Cbip10SmsMtReceiver receiver = wire(new Cbip10SmsMtReceiver(), "module1");
		// Product 7 for client 102 is refused with -5.
		assertEquals(-5, receiver.receive(submit("13900001111", 7), 102).getCommandStatus());
		Resp resp = (Resp) saved.get(0);
		Report report = (Report) saved.get(1);
		assertEquals(-5, resp.getRespStatus());
		assertEquals("-5", report.getErrorCode());
		assertEquals(102, report.getClientID());
		// This receiver writes proc 1; the CSA receiver's refusal shows 2.
		assertEquals(1, report.core().proc());
		assertEquals(resp.getMsgID(), report.getMsgID());
		// unlike the com.altaza receiver, one invalid number refuses the submit
		assertEquals(-2, receiver.receive(submit("13900001111,123", 1), 102).getCommandStatus());
		// Two refusals, each logging one Resp and one Report, give 4.
		assertEquals(4, saved.size());

		Standard_Submit_Response ok = receiver.receive(submit("13900001111", 1), 102);
		assertEquals(0, ok.getCommandStatus());
		Hub hub = ProxyServer.bean("hub", Hub.class);
		assertEquals(102, ((Submit) hub.read(ok.getSrcSequenceId(), true)).getClientID());

		// the com.project CSA receiver rewrites the product first: 1 of client 103 is 1010300001
		CSASmsMtReceiver csa = wire(new CSASmsMtReceiver(), "module2");
		ok = csa.receive(submit("13900001111", 1), 103);
		// Product 1 sent by client 103 is stored as 1010300001.
		assertEquals(1010300001, ((Submit) hub.read(ok.getSrcSequenceId(), true)).getProductID());
		assertEquals(-5, csa.receive(submit("13900001111", 2), 103).getCommandStatus());
		// Index 5 is the Report of the CSA refusal, after its Resp at index 4.
		assertEquals(2, ((Report) saved.get(5)).core().proc());
	}
}
