/*
 * Drives module 2 through its console commands. After each one it checks the answer text, whether
 * a CSA login is possible, whether the module's resend thread runs, and the status kpi2 reports. A
 * report entered while the module is paused stays in the hub and is removed only after resume. The
 * finally block restarts the module if any step left it stopped, and the closing login checks that
 * CSA clients are accepted again.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.SID;
import com.altaza.base.util.EntityUtil;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.Main;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.base.FunctionStatus;

import org.junit.jupiter.api.Test;

/** module2 (CSA) driven by the console's module commands, as Main runs them; kpi2 shows the status. */
class ModuleControlTest {
	static void login() throws Exception {
		// Opens and at once closes a CSA login as client 103; csa() throws when the module does
		// not accept logins, so this also checks that the module is bound.
		ProxyServer.cbip10(ProxyServer.csa(), 103, 1).close();
	}

	/**
	 * Compares exact thread names among all live threads.
	 */
	static boolean threadRunning(String name) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(name));
	}

	/** kpi2 as the console prints it, after a refresh (Main refreshes it every kpi.refresh seconds). */
	static boolean kpiShows(String status) throws Exception {
		ProxyServer.bean("kpi2", PSModuleKPI.class).refresh(1);
		// Looks for the moduleStatus field in the JSON text the console prints for kpi2.
		return ProxyServer.main().command("kpi2").contains("\"moduleStatus\":\"" + status + "\"");
	}

	@Test
	void pauseUnbindsAndStopsResumeBindsAndReloadsStopStopsAndTheSStatusCommandsOnlySetTheStatus() throws Exception {
		Main main = ProxyServer.main();
		PSModule module = ProxyServer.bean("module2", PSModule.class);
		Hub hub = ProxyServer.bean("hub", Hub.class);
		try {
			assertEquals("module2 PAUSE", main.command("module2 pause"));
			// While paused, opening a CSA client throws.
			assertThrows(RuntimeException.class, ProxyServer::csa);
			// Gives the resend thread time to end before checking that it is gone.
			Thread.sleep(200);
			assertFalse(threadRunning("ModuleID:2-BackUpResendRunnable"));
			assertTrue(kpiShows("PAUSE"));

			// a report for module 2 waits in the hub (and in the stopped queue) until resume
			Report report = EntityUtil.newEntityFillCore(new Report(), EntityType.RPT, MsgType.SMS, 0, false, (byte) 0, (short) 2);
			report.sid(ProxyServer.bean("sid", SID.class).current());
			report.setClientID((short) 103);
			report.setReportRecvTime(Timestamp.nowLxt());
			report.setErrorCode("DISCARD"); // in errMap: the listener drops it from the hub
			assertEquals(0, hub.enter(report, true));
			Thread.sleep(300);
			// After 300 ms the report must still be in the hub, since nothing in the paused module
			// has taken it.
			assertNotNull(hub.read(report.sid(), true));

			assertEquals("module2 START", main.command("module2 resume"));
			login();
			// Resume starts the resend thread again under the same name.
			assertTrue(threadRunning("ModuleID:2-BackUpResendRunnable"));
			// Polls for up to 2 s (20 × 100 ms) for the listener to drop the report.
			for (int i = 0; i < 20 && hub.read(report.sid(), true) != null; i++)
				Thread.sleep(100);
			assertEquals(null, hub.read(report.sid(), true));
			assertTrue(kpiShows("START"));

			// After pauses, resumes and stops, logins still succeed and only the reported status
			// changes, unlike after pause and stop.
			assertEquals("module2 PAUSE", main.command("module2 pauses"));
			login();
			assertTrue(kpiShows("PAUSE"));
			assertEquals("module2 START", main.command("module2 resumes"));
			assertEquals("module2 STOP", main.command("module2 stops"));
			login();
			// The plain stop command unbinds again, so the next CSA connection throws.
			assertEquals("module2 STOP", main.command("module2 stop"));
			assertThrows(RuntimeException.class, ProxyServer::csa);
			assertTrue(kpiShows("STOP"));
		} finally {
			// Restores module 2 for later tests, whichever step failed.
			if (module.getStatus() != FunctionStatus.START)
				main.command("module2 start");
		}
		login();
	}
}
