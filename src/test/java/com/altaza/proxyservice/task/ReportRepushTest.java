/*
 * Checks that report files in the data folder's report directory are parsed into the report memory
 * queue, written to the hub and pushed to a connected CBIP 2.0 client, first through Main's
 * commands and then through the three tasks. file() writes the input and returns the sequence the
 * pushed CbipReport must carry; pushed() receives it, answers it and checks the file moved from
 * report to report_bak. The commands run in order: generation, analysis, then hub write. The last
 * test checks the memory queue delivers to a listener set after open().
 */
package com.altaza.proxyservice.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.IEntity;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.SID;
import com.altaza.framework.Main;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.framework.base.BaseTask;
import com.altaza.protocol.cbip20.CbipReport;
import com.altaza.protocol.cbip20.CbipReportResp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Report re-push: files of the report folder are read into the memory queue, written into the hub and pushed. */
class ReportRepushTest {
	/** Writes a line that fails to parse, then one 18-field report line for client 101; returns its sys seq (the report's sid). */
	static long file(String name) throws Exception {
		// The sequence comes from the SID bean's current value, so the pushed report's transaction
		// ID can be matched against it.
		long seq = ProxyServer.bean("sid", SID.class).current();
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String line = String.join("\t", "7", String.valueOf(seq), "101", "1", "0", "DELIVRD", now, "13900001111",
				"1", "1", "MSG" + seq, "0", "15", "0", "0", "DELIVRD", "0", "0");
		// The bad line is the good one with its first character swapped for "x"; the queue size of
		// 1 checked later shows only the good line was queued.
		Files.writeString(ProxyServer.dataDir.resolve("report").resolve(name), "x" + line.substring(1) + "\n" + line + "\n");
		return seq;
	}

	static void pushed(Client client, long seq, String name) throws Exception {
		CbipReport report = client.receive(CbipReport.class);
		assertEquals(seq, report.getTransactionID());
		assertEquals("MSG" + seq, report.getMsgID());
		// Answering with a CbipReportResp built from the report comes before the file checks, so
		// the client's reply is part of the flow under test.
		client.send(new CbipReportResp(report));
		assertFalse(Files.exists(ProxyServer.dataDir.resolve("report").resolve(name)));
		assertTrue(Files.exists(ProxyServer.dataDir.resolve("report_bak").resolve(name)));
	}

	@Test
	void reportFilesArePushedByTheCommandsAndByTheTasks() throws Exception {
		Main main = ProxyServer.main();
		try (Client client = ProxyServer.cbip20(101, 2)) {
			// The generation command runs before cmd.txt is written; only its "true" answer is
			// checked.
			assertEquals("true", main.command("repushReportDataGenCmd"));
			long seq = file("cmd.txt");
			assertEquals("true", main.command("deliveryDocumentAnalysisCmd"));
			// Exactly one entry: the malformed first line of cmd.txt adds nothing.
			assertEquals(1, ProxyServer.bean("reportMemoryQueue", ReportMemoryQueue.class).getQueueSize());
			assertEquals("true", main.command("reportWriteHubCmd"));
			pushed(client, seq, "cmd.txt");

			seq = file("task.txt");
			// Tasks start in the same order as the commands; pushed() then blocks in receive until
			// the report arrives.
			for (String task : new String[] { "repushReportDataGenTask", "deliveryDocumentAnalysisTask", "reportWriteHubTask" })
				ProxyServer.bean(task, BaseTask.class).start();
			pushed(client, seq, "task.txt");
		}
	}

	@Test
	void aFileThatCannotBeMovedIsStillReadAndTheCommandReturns() throws Exception {
		Main main = ProxyServer.main();
		Path bak = ProxyServer.dataDir.resolve("report_bak"), away = ProxyServer.dataDir.resolve("report_away");
		try (Client client = ProxyServer.cbip20(101, 2)) {
			long seq = file("stuck.txt");
			// With report_bak moved away the file cannot be backed up, yet the analysis command
			// must still answer "true"; assertTimeoutPreemptively aborts it after 10 seconds.
			Files.move(bak, away);
			try {
				assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertEquals("true", main.command("deliveryDocumentAnalysisCmd")));
			} finally {
				// Restored in finally so later tests find report_bak even if the assertion fails.
				Files.move(away, bak);
			}
			// stuck.txt stays in report because it could not be moved, so it is deleted here
			// before the hub write.
			Files.delete(ProxyServer.dataDir.resolve("report").resolve("stuck.txt"));
			assertEquals("true", main.command("reportWriteHubCmd"));
			CbipReport report = client.receive(CbipReport.class);
			assertEquals(seq, report.getTransactionID());
			client.send(new CbipReportResp(report));
		}
	}

	@Test
	void aQueueOpenedBeforeItsListenerIsSetStillHandsOnItsReports() throws Exception {
		ReportMemoryQueue<IEntity> queue = new ReportMemoryQueue<>();
		BlockingQueue<Object> got = new LinkedBlockingQueue<>();
		// open() runs before setListener(), the order under test.
		queue.open();
		queue.setListener(m -> {
			// Null arguments are skipped so only real reports reach got.
			if (m != null)
				got.add(m);
		});
		Report report = new Report();
		queue.send(report);
		try {
			// poll returns null after 5 seconds without a delivery, which fails assertSame.
			assertSame(report, got.poll(5, TimeUnit.SECONDS));
		} finally {
			queue.destroy();
		}
	}
}
