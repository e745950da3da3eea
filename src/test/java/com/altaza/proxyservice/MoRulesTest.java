/*
 * Checks which reports and MOs are dropped on two paths. In the first, entities are entered with
 * true so the MO queue's listener handles them. In the second, entities are entered with false and
 * sent straight to backupQueue1, so a resend round handles them. Each test sorts entities into
 * counted (gone from the hub and added to a discard KPI), blocked (gone without being counted) and
 * passed (still in the hub), then compares the KPI counters with the values read before.
 */
package com.altaza.proxyservice;

import static com.altaza.proxyservice.MoPushTest.await;
import static com.altaza.proxyservice.MoPushTest.deliver;
import static com.altaza.proxyservice.MoPushTest.hub;
import static com.altaza.proxyservice.MoPushTest.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.altaza.base.IEntity;
import com.altaza.framework.ProxyServer;
import com.altaza.queuekc.TruncateCacheQueue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Which reports and MOs are discarded (and counted) instead of pushed: by the MO queue's listener and by the
 * backup queue's resender. Client 105 has neither return level bit 4 (reports) nor 8 (MOs), 107 is CSA with
 * return level 0, 199 is unknown; no client is logged in.
 */
class MoRulesTest {
	/**
	 * 73 hours in seconds (262800); used as ageSeconds for entities that are expected to be
	 * discarded and counted as old.
	 */
	static final int OLD = 73 * 3600;

	/**
	 * refresh(1) runs first so the map holds current counts; the value is cast to Integer, so the
	 * key must exist and hold an Integer.
	 */
	static int kpi(String key) throws Exception {
		PSModuleKPI kpi = ProxyServer.bean("kpi1", PSModuleKPI.class);
		kpi.refresh(1);
		return (Integer) kpi.getKpiMap().get(key);
	}

	static void check(List<IEntity> counted, List<IEntity> blocked, List<IEntity> passed, int rpt, int mo) throws Exception {
		// Waits only for the counted and blocked entities to leave the hub; passed ones are
		// checked afterwards, once the others have been handled.
		await(() -> counted.stream().allMatch(e -> hub().read(e.sid(), true) == null)
				&& blocked.stream().allMatch(e -> hub().read(e.sid(), true) == null));
		assertEquals(rpt, kpi("moRptDiscardCount"));
		assertEquals(mo, kpi("moDeliverDiscardCount"));
		for (IEntity e : passed)
			assertNotNull(hub().read(e.sid(), true));
	}

	@Test
	void moQueueDiscardsOldErrMapAndForbiddenReportsAndMos() throws Exception {
		int rpt = kpi("moRptDiscardCount"), mo = kpi("moDeliverDiscardCount");
		List<IEntity> counted = List.of(report(1, 1, "DELIVRD", 0), report(101, 1, "DELIVRD", OLD),
				report(101, 1, "DISCARD", 0), deliver(0, 1, 0), deliver(101, 1, OLD));
		List<IEntity> blocked = List.of(report(105, 1, "DELIVRD", 0), report(107, 2, "DELIVRD", 0), deliver(105, 1, 0));
		List<IEntity> passed = List.of(report(199, 1, "DELIVRD", 0), deliver(107, 2, 0));
		for (List<IEntity> list : List.of(counted, blocked, passed))
			for (IEntity e : list)
				assertEquals(0, hub().enter(e, true));
		// Counted holds three reports and two MOs, so the counters must rise by exactly 3 and 2;
		// the blocked entities must not add to them.
		check(counted, blocked, passed, rpt + 3, mo + 2);
	}

	@Test
	void resenderDiscardsByTheSameRulesAndClientIdOneReports() throws Exception {
		TruncateCacheQueue backup = ProxyServer.bean("backupQueue1", TruncateCacheQueue.class);
		int rpt = kpi("moRptDiscardCount"), mo = kpi("moDeliverDiscardCount");
		List<IEntity> counted = List.of(report(1, 1, "DELIVRD", 0), report(101, 1, "DELIVRD", OLD),
				report(101, 1, "DISCARD", 0), deliver(0, 1, 0), deliver(101, 1, OLD));
		List<IEntity> blocked = List.of(report(105, 1, "DELIVRD", 0), deliver(105, 1, 0));
		List<IEntity> passed = List.of(report(199, 1, "DELIVRD", 0));
		for (List<IEntity> list : List.of(counted, blocked, passed))
			for (IEntity e : list) {
				// Each entity is stored in the hub with false and also put on the backup queue, so
				// the resend round decides what happens to it.
				assertEquals(0, hub().enter(e, false));
				backup.send(e);
			}
		MoPushTest.resendRound();
		check(counted, blocked, passed, rpt + 3, mo + 2);
	}
}
