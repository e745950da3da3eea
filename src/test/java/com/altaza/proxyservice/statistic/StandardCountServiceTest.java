/*
 * Checks StandardCountService both as the running proxy's countService bean and as a fresh
 * instance read from a copy of its file. A DISCARD report entered into the hub raises the report
 * discard count. Forcing the KPI bean to save at once writes that count under a key ending in
 * today's yyyyMMdd date. A new service initialised from a copy of the file restores today's keys
 * and ignores another day's key. That key is also missing once destroy saves. enter, await and
 * load are shared helpers used by other tests.
 */
package com.altaza.proxyservice.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.altaza.base.Hub;
import com.altaza.base.IEntity;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.SID;
import com.altaza.base.util.EntityUtil;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.ProxyServer;
import com.altaza.proxyservice.PSModuleKPI;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.Test;

/** The shared StandardCountService: discards counted by the MO chain are saved under today's keys. */
public class StandardCountServiceTest {
	/** Enters a report or MO for the client into the hub for the module, as the platform does. */
	public static <T extends IEntity> T enter(T entity, int clientId, int module) throws Exception {
		// The entity takes the SID generator's current value as its sid.
		entity.sid(ProxyServer.bean("sid", SID.class).current());
		// Anything that is not a Report is cast to Deliver, so only reports and MOs can be passed
		// here.
		if (entity instanceof Report) {
			((Report) entity).setClientID((short) clientId);
			((Report) entity).setReportRecvTime(Timestamp.nowLxt());
		} else {
			((Deliver) entity).setClientID((short) clientId);
			((Deliver) entity).setRecvTime(Timestamp.nowLxt());
			((Deliver) entity).setCont("mo");
		}
		// Fills the core as RPT or MO, of type SMS, for the module passed in.
		EntityUtil.newEntityFillCore(entity, entity instanceof Report ? EntityType.RPT : EntityType.MO, MsgType.SMS,
				0, false, (short) 5, (short) module);
		// The hub must accept the entity with result 0.
		assertEquals(0, ProxyServer.bean("hub", Hub.class).enter(entity, true));
		return entity;
	}

	/**
	 * Polls at most 100 times, 30 ms apart (about 3 s), then asserts the last value read.
	 */
	public static void await(IntSupplier value, int expected) throws Exception {
		for (int i = 0; i < 100 && value.getAsInt() != expected; i++)
			Thread.sleep(30);
		assertEquals(expected, value.getAsInt());
	}

	public static Properties load(Path file) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file.toFile())) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	void discardsAreSavedUnderTodaysKeysWhenTheKpiSavesAndReadBackOnRestart() throws Exception {
		StandardCountService counts = ProxyServer.bean("countService", StandardCountService.class);
		int discarded = counts.getRptDiscardCount();
		Report report = new Report();
		report.setErrorCode("DISCARD");
		enter(report, 101, 1);
		// The count is raised after the hub hands the report on, so the test polls for it.
		await(counts::getRptDiscardCount, discarded + 1);

		PSModuleKPI kpi = ProxyServer.bean("kpi1", PSModuleKPI.class);
		// An interval of 0 makes refresh save right away. The usual 30 s is set back afterwards.
		kpi.setSaveIntervalSeconds(0);
		kpi.refresh(1);
		kpi.setSaveIntervalSeconds(30);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		Path file = ProxyServer.dataDir.resolve("standardcount.properties");
		assertEquals(String.valueOf(discarded + 1), load(file).getProperty("PROXY_TODAYREPORTDISCARDCOUNT_" + today));

		// a restart on the same day: today's keys come back, another day's are ignored and dropped on quit
		Path copy = ProxyServer.dataDir.resolve("restart.properties");
		Files.copy(file, copy);
		// Appends a key for another day, which the restarted service must not keep.
		Files.writeString(copy, "PROXY_TODAYMODISCARDCOUNT_20000101=99\n", StandardOpenOption.APPEND);
		StandardCountService restarted = new StandardCountService();
		restarted.setPropertyFileName(copy.toString());
		restarted.init();
		assertEquals(discarded + 1, restarted.getRptDiscardCount());
		assertEquals(counts.getMoDiscardCount(), restarted.getMoDiscardCount());
		// One MO discard is added, so the saved MO key must be the live count plus one.
		restarted.addCount(new StandardCountParam(com.altaza.proxyservice.statistic.MsgType.MSG_MO, 1, MsgStatus.STATUS_DISCARD));
		restarted.destroy();
		Properties saved = load(copy);
		assertEquals(String.valueOf(counts.getMoDiscardCount() + 1), saved.getProperty("PROXY_TODAYMODISCARDCOUNT_" + today));
		// destroy writes no key for another day.
		assertFalse(saved.containsKey("PROXY_TODAYMODISCARDCOUNT_20000101"));
	}
}
