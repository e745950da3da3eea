package com.project.proxyservice.cbip10;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.base.ISaveLogger;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.SID;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.framework.ProxyServer;
import com.altaza.mtprocess.IMsgIdUtil;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.proxyservice.PSModule;
import com.altaza.proxyservice.ProductVerify;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.project.proxyservice.csa.CSASmsMtReceiver;
import com.standardsm.phasenew.IMobileValidator;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The alternate receivers, wired as README says: a refused submit writes its Resp and its failure Report. */
class Fail2BusTest {
	@Test
	void refusedSubmitWritesRespAndReportOfItsClient() throws Exception {
		List<Resp> resps = new ArrayList<>();
		List<Report> reports = new ArrayList<>();
		ISaveLogger log = new ISaveLogger() {
			public void save(Report report) {
				reports.add(report);
			}

			public void save(Resp resp) {
				resps.add(resp);
			}
		};
		for (Cbip10SmsMtReceiver receiver : new Cbip10SmsMtReceiver[] { new Cbip10SmsMtReceiver(), new CSASmsMtReceiver() }) {
			receiver.setVerifyService(ProxyServer.bean("verifyService", IClientVerifyService.class));
			receiver.setMobileValidator(ProxyServer.bean("mobileValidator", IMobileValidator.class));
			receiver.setStrategy(ProxyServer.bean("strategy", ISubmitThroughputStrategy.class));
			receiver.setPsModule(ProxyServer.bean("module1", PSModule.class));
			receiver.setSid(ProxyServer.bean("sid", SID.class));
			receiver.setProductVerify(ProxyServer.bean("productVerify", ProductVerify.class));
			receiver.setSaveLogger(log);
			receiver.setMsgIdUtil(ProxyServer.bean("msgIdUtil", IMsgIdUtil.class));
			Standard_Submit submit = new Standard_Submit();
			submit.setDestMobile("13900001111");
			submit.setContentString("hi");
			submit.setProductID(9);
			assertEquals(-5, receiver.receive(submit, 102).getCommandStatus());
		}
		assertEquals(2, resps.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(102, resps.get(i).getClientID());
			assertEquals(-5, resps.get(i).getRespStatus());
			assertEquals(102, reports.get(i).getClientID());
			assertEquals("-5", reports.get(i).getErrorCode());
			assertEquals(resps.get(i).getMsgID(), reports.get(i).getMsgID());
			assertEquals(1, reports.get(i).core().proc());
		}
	}
}
