/*
 * Reads kpi1 and kpi2 as JSON printed by the console command of the same name and checks each
 * field against StandardCountService and backupQueue1. Client 101's return level is set to 4|8 so
 * that reports and MOs are pushed to it, and it is restored in finally. The report, MO and discard
 * counts are each made to rise by one. The report left waiting in the backup queue is discarded at
 * the end. Setting a past saved day then shows that a refresh on a new day clears the counters.
 */
package com.altaza.proxyservice;

import static com.altaza.proxyservice.statistic.StandardCountServiceTest.await;
import static com.altaza.proxyservice.statistic.StandardCountServiceTest.enter;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.base.Hub;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.ClientVerifyService;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip20.CbipDeliver;
import com.altaza.protocol.cbip20.CbipDeliverResp;
import com.altaza.protocol.cbip20.CbipReport;
import com.altaza.protocol.cbip20.CbipReportResp;
import com.altaza.proxyservice.statistic.StandardCountService;
import com.altaza.queuekc.TruncateCacheQueue;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** kpi1 and kpi2, typed at the console as the start class reads it. */
class PSModuleKPITest {
	@SuppressWarnings("unchecked")
	static Map<String, Object> typed(String name) throws Exception {
		// Jackson maps the console's JSON into a map; numbers can come back as Integer or Long, so
		// number() reads them through Number.
		return new ObjectMapper().readValue(ProxyServer.main().command(name), Map.class);
	}

	static int number(Map<String, Object> kpi, String key) {
		return ((Number) kpi.get(key)).intValue();
	}

	@Test
	void typedKpiShowsModuleClientsSpeedsWaitingAndDiscardsAndANewDayClearsTheCounts() throws Exception {
		PSModuleKPI kpi = ProxyServer.bean("kpi1", PSModuleKPI.class);
		StandardCountService counts = ProxyServer.bean("countService", StandardCountService.class);
		TruncateCacheQueue backup = ProxyServer.bean("backupQueue1", TruncateCacheQueue.class);
		ClientVerifyBase account = ProxyServer.bean("verifyService", ClientVerifyService.class).getVerify(101);
		int returnLevel = account.getReturnLevel();
		account.setReturnLevel(4 | 8); // reports and MOs go back to client 101
		try {
			kpi.refresh(1);
			Map<String, Object> before = typed("kpi1");
			// no MO session yet: the report waits in the backup queue
			int waiting = backup.getQueueCount();
			// Entered before any MO session exists, so it waits in the backup queue and should
			// raise moWaitCount by one.
			enter(new Report(), 101, 1);
			await(backup::getQueueCount, waiting + 1);
			try (Client client = ProxyServer.cbip20(101, 0)) {
				// Baselines are taken after login, so each increase below is measured from here.
				int reports = counts.getRptCount(), mos = counts.getMoCount();
				enter(new Report(), 101, 1);
				// The pushed report is answered before its count is awaited, and the MO below is
				// handled the same way.
				client.send(new CbipReportResp(client.receive(CbipReport.class)));
				await(counts::getRptCount, reports + 1);
				enter(new Deliver(), 101, 1);
				client.send(new CbipDeliverResp(client.receive(CbipDeliver.class)));
				await(counts::getMoCount, mos + 1);

				int moDiscards = counts.getMoDiscardCount(), rptDiscards = counts.getRptDiscardCount();
				// An MO for client 0 and a report with error code DISCARD should each raise one
				// discard counter.
				enter(new Deliver(), 0, 1);
				Report discarded = new Report();
				discarded.setErrorCode("DISCARD");
				enter(discarded, 101, 1);
				await(counts::getMoDiscardCount, moDiscards + 1);
				await(counts::getRptDiscardCount, rptDiscards + 1);

				kpi.refresh(1);
				Map<String, Object> after = typed("kpi1");
				assertEquals(1, after.get("moduleId"));
				assertEquals("START", after.get("moduleStatus"));
				assertEquals(number(before, "clientValidCount") + 1, number(after, "clientValidCount"));
				// Both speeds are 1: one report and one MO were answered since the refresh at the
				// start of the test.
				assertEquals(1, after.get("rptSpeed"));
				assertEquals(1, after.get("deliverSpeed"));
				assertEquals(number(before, "moWaitCount") + 1, number(after, "moWaitCount"));
				assertEquals(moDiscards + 1, after.get("moDeliverDiscardCount"));
				assertEquals(rptDiscards + 1, after.get("moRptDiscardCount"));
				// module 2 counts only its own clients
				ProxyServer.bean("kpi2", PSModuleKPI.class).refresh(1);
				assertEquals(0, typed("kpi2").get("clientValidCount"));
			}
			Hub hub = ProxyServer.bean("hub", Hub.class);
			// Takes the waiting report's key off the backup queue and discards the entity from the
			// hub, so it is not resent to a later session.
			hub.discard(hub.read(backup.receive(), false));
		} finally {
			account.setReturnLevel(returnLevel);
		}

		// the first refresh of a new day clears the counters; the KPI shows it from the next refresh
		Field day = PSModuleKPI.class.getDeclaredField("dateSaveStr");
		day.setAccessible(true);
		day.set(kpi, "20000101");
		kpi.refresh(1);
		// Right after the clearing refresh, the report count and both discard counters add up to
		// 0.
		assertEquals(0, counts.getMoDiscardCount() + counts.getRptDiscardCount() + counts.getRptCount());
		kpi.refresh(1);
		assertEquals(0, typed("kpi1").get("moRptDiscardCount"));
	}
}
