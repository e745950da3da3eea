/*
 * Exercises the path from the shared hub to a client's MO connection. Helpers build reports and
 * MOs whose core names a module, enter them into the hub, and read the client's incoming messages
 * until one carries the entity's sid as its transaction id. The tests check that each protocol
 * form arrives (CBIP 2.0, CBIP 1.0 and both CSA forms) and that an answer on the logged-in session
 * removes the entity from the hub. They also check that a report for a client without an MO
 * session waits in backupQueue1 until the resend thread is restarted.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.base.IEntity;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.entity.ReportPhase;
import com.altaza.base.persist.AbstractEntity;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.SID;
import com.altaza.base.util.EntityUtil;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip10.Standard_Deliver;
import com.altaza.protocol.cbip10.Standard_Inner_Report;
import com.altaza.protocol.cbip10.Standard_Inner_Response;
import com.altaza.protocol.cbip10.Standard_Report;
import com.altaza.protocol.cbip20.CbipActive;
import com.altaza.protocol.cbip20.CbipDeliver;
import com.altaza.protocol.cbip20.CbipDeliverResp;
import com.altaza.protocol.cbip20.CbipReport;
import com.altaza.protocol.cbip20.CbipReportResp;
import com.altaza.protocol.common.Standard_Head;
import com.altaza.proxyservice.socket.ClientSession;
import com.altaza.proxyservice.socket.ClientSessionService;
import com.altaza.queuekc.TruncateCacheQueue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** Reports and MOs entered into the hub for a module reach the client's MO session, in its protocol's form. */
class MoPushTest {
	/** A report or MO as the platform makes it: its core names the module the hub hands it to. */
	static <T extends AbstractEntity> T fill(T e, EntityType type, int module) throws Exception {
		// Phase PROCED, message type SMS and the two flags are the same for every caller; only the
		// entity type and the module id vary.
		EntityUtil.newEntityFillCore(e, type, MsgType.SMS, ReportPhase.PROCED.getPhaseCode(), false, (short) 0, (short) module);
		// Each entity takes the SID bean's current value as its sid, which the tests later use
		// both to find it in the hub and to match the pushed message, so it must be set before the
		// entity is entered.
		e.sid(ProxyServer.bean("sid", SID.class).current());
		return e;
	}

	static Report report(int clientId, int module, String errorCode, int ageSeconds) throws Exception {
		Report r = fill(new Report(), EntityType.RPT, module);
		r.setClientID((short) clientId);
		r.setErrorCode(errorCode);
		// ageSeconds moves the receive time back from now; 0 keeps it fresh, while MoRulesTest
		// passes 73 hours and expects the report to be discarded and counted.
		r.setReportRecvTime(Timestamp.nowLxt() - ageSeconds);
		// The message id is built from the sid (sid 17 gives "M17"), so the pushed form's msg id
		// can be compared back to this report.
		r.setMsgID("M" + r.sid());
		return r;
	}

	static Deliver deliver(int clientId, int module, int ageSeconds) throws Exception {
		Deliver d = fill(new Deliver(), EntityType.MO, module);
		d.setClientID((short) clientId);
		d.setRecvTime(Timestamp.nowLxt() - ageSeconds);
		d.setMobile("13900002222");
		d.setCont("up");
		return d;
	}

	/**
	 * The checked exception from the bean lookup is wrapped in an unchecked one so hub() can be
	 * called inside the BooleanSupplier lambdas given to await, which cannot throw checked
	 * exceptions.
	 */
	static Hub hub() {
		try {
			return ProxyServer.bean("hub", Hub.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Polls up to 50 times, 100 ms apart (about 5 s), stopping early once the condition holds; the
	 * final assertion evaluates it again, so a condition that turns true after the last sleep
	 * still passes.
	 */
	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Fails at the first entity the hub does not accept with 0, leaving the following entities
	 * unentered.
	 */
	static void enter(IEntity... entities) {
		for (IEntity e : entities)
			assertEquals(0, hub().enter(e, true));
	}

	/** The next message of the type whose transaction id (report or deliver) is tx; others are skipped. */
	static <T extends Standard_Head> T next(Client client, Class<T> type, long tx) throws Exception {
		while (true) {
			// Waits up to 5 s for each message; null means nothing arrived, and the assertion
			// below ends the loop.
			Object m = client.poll(5000);
			assertNotNull(m, "no " + type.getSimpleName());
			// The transaction id is read by reflection through a public getTransactionID method
			// whose result must unbox to long. Messages of another type or for another sid are
			// dropped, so leftovers from earlier steps do not break the match.
			if (type.isInstance(m) && tx == (long) m.getClass().getMethod("getTransactionID").invoke(m))
				return type.cast(m);
		}
	}

	@Test
	void reportReachesEachProtocolAndItsAnswerIsDiscardedAndLogged() throws Exception {
		// Standard error is captured because the hub's log lines for the report and its response
		// are checked further down; the original stream is put back in the finally block.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		try (Client c101 = ProxyServer.cbip20(101, 2); Client c102 = ProxyServer.cbip10(ProxyServer.cbip(), 102, 2);
				Client c103 = ProxyServer.cbip10(ProxyServer.csa(), 103, 2);
				Client c106 = ProxyServer.cbip10(ProxyServer.csa(), 106, 0)) {
			Report r = report(101, 1, "DELIVRD", 0);
			enter(r);
			CbipReport got = next(c101, CbipReport.class, r.sid());
			assertEquals(r.getMsgID(), got.getMsgID());
			try (Client stranger = ProxyServer.cbip()) { // a connection that never logged in may not answer it
				stranger.send(new CbipReportResp(got));
				// The server must close this connection within 2 s, and the report must still be
				// in the hub afterwards, as checked next.
				assertTrue(stranger.closedWithin(2000));
			}
			assertNotNull(hub().read(r.sid(), true));
			c101.send(new CbipReportResp(got));
			// Only the answer sent on the logged-in session removes the report from the hub.
			await(() -> hub().read(r.sid(), true) == null);
			// Both an RPT line and an RSP line must name this sid; the RSP pattern needs one digit
			// after "RSP|" and a 0 right after the sid, and (?s) lets the match span lines.
			await(() -> log.toString().contains("RPT|2|" + r.sid() + "|") && log.toString().matches("(?s).*RSP\\|\\d\\|" + r.sid() + "\\|0.*"));

			// CBIP 1.0 and CSA are discarded once written; CSA: bit 4 the old form, else the inner report after
			// the inner response (bit 8)
			Report r102 = report(102, 1, "DELIVRD", 0), r103 = report(103, 2, "DELIVRD", 0), r106 = report(106, 2, "DELIVRD", 0);
			enter(r102, r103, r106);
			next(c102, Standard_Report.class, r102.sid());
			next(c103, Standard_Report.class, r103.sid());
			// Client 106 first gets an inner response carrying the report's msg id; the inner
			// report that follows names 106 as its destination client.
			assertEquals(r106.getMsgID(), c106.receive(Standard_Inner_Response.class).getMessageID());
			assertEquals(106, next(c106, Standard_Inner_Report.class, r106.sid()).getDesClientID());
			// No answer is sent for r102 or r106, so their removal from the hub shows that writing
			// them was enough; r103 is not awaited.
			await(() -> hub().read(r102.sid(), true) == null && hub().read(r106.sid(), true) == null);
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void moReachesEachProtocolAndItsAnswerIsDiscarded() throws Exception {
		try (Client c101 = ProxyServer.cbip20(101, 0); Client c102 = ProxyServer.cbip10(ProxyServer.cbip(), 102, 0)) {
			Deliver d = deliver(101, 1, 0);
			enter(d);
			CbipDeliver got = next(c101, CbipDeliver.class, d.sid());
			// deliver() fixes the content and source mobile for every MO, so these values are
			// known in advance.
			assertEquals("up", got.getContentString());
			assertEquals("13900002222", got.getSrcMobile());
			c101.send(new CbipDeliverResp(got));
			// The deliver response removes the MO from the hub, as the report response does for
			// reports.
			await(() -> hub().read(d.sid(), true) == null);

			Deliver d102 = deliver(102, 1, 0);
			enter(d102);
			// For CBIP 1.0 only arrival is checked; no answer is sent and removal is not awaited.
			next(c102, Standard_Deliver.class, d102.sid());
		}
	}

	/**
	 * Restarts module 1's resend thread so that a fresh round runs: the running thread is found by
	 * name, destroy stops it, join waits up to 3 s for it to end, and init starts the runnable
	 * again.
	 */
	static void resendRound() throws Exception {
		BackUpResendRunnable resend = ProxyServer.bean("resendRun1", BackUpResendRunnable.class);
		// get() throws NoSuchElementException when no thread has this name, so the resender must
		// be running before this is called.
		Thread old = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("ModuleID:1-BackUpResendRunnable")).findFirst().get();
		resend.destroy();
		// Waiting for the old thread before init avoids two threads with the same name, which
		// matters because the next call picks one by name with findFirst.
		old.join(3000);
		resend.init();
	}

	@Test
	void reportForAnOfflineClientIsResentAfterLoginAndAgainWhenLeftUnanswered() throws Exception {
		TruncateCacheQueue backup = ProxyServer.bean("backupQueue1", TruncateCacheQueue.class);
		ClientSessionService sessions = ProxyServer.bean("csService1", ClientSessionService.class);
		// A report is only queued for backup while client 101 has no MO session, so the test first
		// waits until any earlier session is gone.
		await(() -> {
			ClientSession cs = sessions.getClientSession(101);
			return cs == null || cs.getMoSession() == null;
		});
		// The count is taken as a baseline because the backup queue is shared and may already hold
		// entries.
		int queued = backup.getQueueCount();
		Report r = report(101, 1, "DELIVRD", 0);
		enter(r);
		await(() -> backup.getQueueCount() == queued + 1);
		try (Client c101 = ProxyServer.cbip20(101, 2)) {
			// The resend round after login is what sends the queued report to the new session.
			resendRound();
			next(c101, CbipReport.class, r.sid());
			// unanswered: the window cleaner queues it again after clearTimeOut (1 s), and the next round resends it
			for (int i = 0; i < 2; i++) {
				// Two 750 ms sleeps (1.5 s) outlast the 1 s clearTimeOut, and the CbipActive
				// messages keep traffic flowing on the session in the meantime.
				Thread.sleep(750);
				c101.send(new CbipActive());
			}
			resendRound();
			// The second push carries the same sid; answering it is what finally removes the
			// report from the hub.
			c101.send(new CbipReportResp(next(c101, CbipReport.class, r.sid())));
			await(() -> hub().read(r.sid(), true) == null);
		}
	}
}
