/*
 * Drives client 104 against the shared test server to check content examination end to end. It
 * covers per-text counting, the single database row written once the count reaches the limit, the
 * fallback file when an insert fails, and the review command's decisions on later submits. It also
 * covers replay of held submits from a reopened store and the per-minute file service. Each test
 * uses its own text, so counts and rows do not collide on the shared server.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.base.persist.Submit;
import com.altaza.common.common.util.MD5Class;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip20.CbipReport;
import com.altaza.protocol.cbip20.CbipReportResp;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.socket.SmsCountService;

import ihandy.lxt20.bus.BusImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/** Client 104 is examined (examine.sumCount 3 in the tests): counting, review, restart, content records. */
class ContentExamineTest {
	/**
	 * Uses the client's call, so the next message must be the submit response; a report already
	 * waiting would fail it.
	 */
	static CbipSubmitResp submit(Client client, String mobile, String text) throws Exception {
		CbipSubmit submit = new CbipSubmit();
		submit.setDestMobiles(mobile);
		submit.setContentString(text);
		submit.setProductID(1);
		return client.call(submit, CbipSubmitResp.class);
	}

	/** Submits text from 104 until its count passes sumCount (3); the last one is held as passed. */
	static void passLimit(Client client, String text) throws Exception {
		// Four submits of one text: with sumCount 3 the fourth goes past the limit, and every one
		// must still answer status 0.
		for (int i = 0; i < 4; i++)
			assertEquals(0, submit(client, "13900000000", text).getStatus());
	}

	static String review(String param) throws Exception {
		return String.valueOf(ProxyServer.bean("smsContentKCUpdateCmd", SMSContentKCUpdateCmd.class).execute(param));
	}

	static int rows(String text) throws Exception {
		// Matches rows on both the text and its MD5 for client 104, so a row with a different hash
		// is not counted.
		try (Connection con = ProxyServer.bean("contentDataSource", DataSource.class).getConnection();
				PreparedStatement ps = con.prepareStatement(
						"SELECT COUNT(*) FROM TL_CLIENT_CONTENT WHERE VC2CONTENT = ? AND NUMCLIENTID = 104 AND VC2MD5 = ?")) {
			ps.setString(1, text);
			ps.setString(2, MD5Class.toMD5(text));
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	/** A refused submit answers its code, and its failure report reaches the client. */
	static void refused(Client client, String text, int code) throws Exception {
		CbipSubmit submit = new CbipSubmit();
		submit.setDestMobiles("13900000003");
		submit.setContentString(text);
		submit.setProductID(1);
		client.send(submit);
		CbipSubmitResp resp = null;
		CbipReport report = null;
		// Reads two messages because the response and the failure report may arrive in either
		// order; a report is answered as a client would.
		for (int i = 0; i < 2; i++) {
			Object m = client.poll(5000);
			if (m instanceof CbipSubmitResp)
				resp = (CbipSubmitResp) m;
			else if (m instanceof CbipReport)
				client.send(new CbipReportResp(report = (CbipReport) m));
		}
		assertEquals(code, resp.getStatus());
		assertEquals(String.valueOf(code), report.getErrorCode());
		assertEquals("13900000003", report.getMobile());
	}

	@Test
	void theSubmitReachingSumCountIsSentAndRecordedOnce() throws Exception {
		try (Client client = ProxyServer.cbip20(104, 0)) {
			Hub hub = ProxyServer.bean("hub", Hub.class);
			// Each submit is accepted and readable from the hub. No row exists before a submit,
			// and after the third reaches sumCount exactly one row is counted.
			for (int i = 1; i <= 3; i++) {
				assertEquals(0, rows("counted text"));
				CbipSubmitResp resp = submit(client, "13900000001", "counted text");
				assertEquals(0, resp.getStatus());
				assertEquals("counted text", ((Submit) hub.read(resp.getSysSeq(), true)).getCont());
			}
			assertEquals(1, rows("counted text"));
		}
	}

	@Test
	void aFailedInsertGoesToTheFile() throws Exception {
		ClientContentDbService service = ProxyServer.bean("clientContentService", ClientContentDbService.class);
		IDbClientContentService db = service.getDbService();
		// An in-memory H2 database with no table makes every insert fail, which sends the record
		// to the fallback file.
		JdbcDataSource noTable = new JdbcDataSource();
		noTable.setURL("jdbc:h2:mem:notable");
		JdbcClientContentService failing = new JdbcClientContentService();
		failing.setDataSource(noTable);
		service.setDbService(failing);
		try (Client client = ProxyServer.cbip20(104, 0)) {
			for (int i = 0; i < 3; i++)
				submit(client, "13900000001", "unstored text");
			SMSContentKCEntity again = new SMSContentKCEntity(); // a second failure for the same text and client
			again.setContent("unstored text");
			again.setCid(104);
			again.setCreateTime(20261218000000L);
			service.insertClientContentStatus(again);
		} finally {
			// Restores the real service even if the test fails, because the server and its beans
			// are shared by all tests.
			service.setDbService(db);
		}
		// The file is named by the text's MD5 followed by the client id. Two lines are expected:
		// one from the third submit's failed insert and one from the direct call.
		Path file = ProxyServer.dataDir.resolve("clientcontent/" + MD5Class.toMD5("unstored text") + "104.txt");
		List<String> lines = Files.readAllLines(file);
		assertEquals(2, lines.size());
		// The line carries the MD5, the text, check state 1 and send state 0, in that order.
		assertTrue(lines.get(0).contains(MD5Class.toMD5("unstored text") + "\tunstored text\t1\t0\t"), lines.get(0));
		assertEquals(0, rows("unstored text"));
	}

	@Test
	void theReviewCommandDecidesLaterSubmits() throws Exception {
		// Review keys are the text's MD5 followed by the client id.
		String key = MD5Class.toMD5("reviewed text") + "104";
		String other = MD5Class.toMD5("other text") + "104";
		try (Client client = ProxyServer.cbip20(104, 0)) {
			passLimit(client, "reviewed text");
			passLimit(client, "other text");
			// A key joined to its decision by '-' instead of ';' is refused, so the command
			// returns false.
			assertEquals("false", review(key + "-1"));

			// A lower-cased key still matches, and keys may be comma-separated. Decision -1 makes
			// later submits of both texts fail with -25.
			assertEquals("true", review(key.toLowerCase() + "," + other + ";-1"));
			refused(client, "reviewed text", -25);
			refused(client, "other text", -25);
			// Decision -2 changes the refusal code to -26; decision 2 then lets the text through
			// to the hub again.
			assertEquals("true", review(key + ";-2"));
			refused(client, "reviewed text", -26);

			assertEquals("true", review(key + ";2"));
			CbipSubmitResp sent = submit(client, "13900000002", "reviewed text");
			assertEquals(0, sent.getStatus());
			assertNotNull(ProxyServer.bean("hub", Hub.class).read(sent.getSysSeq(), true));

			// Decision 1 holds the submit in submitDB under PSSmsKCUtil's key and records the
			// mobile in the count service. Repeating that mobile is refused with -27, while a new
			// mobile is accepted.
			assertEquals("true", review(key + ";1"));
			assertEquals(0, submit(client, "13900000004", "reviewed text").getStatus());
			Submit probe = new Submit();
			probe.setMobile("13900000004");
			probe.setCont("reviewed text");
			probe.setClientID((short) 104);
			Submit held = (Submit) ProxyServer.bean("submitDB", PackageKC.class).read(PSSmsKCUtil.getKey(probe), false);
			assertEquals("reviewed text", held.getCont());
			List<byte[]> mobiles = ProxyServer.bean("smsCountService", SmsCountService.class)
					.getMap(MD5Class.toMD5("reviewed text"), (short) 104);
			assertArrayEquals(SmsCountService.mobile2bytearr("13900000004"), mobiles.get(mobiles.size() - 1));
			assertEquals(-27, submit(client, "13900000004", "reviewed text").getStatus());
			assertEquals(0, submit(client, "13900000005", "reviewed text").getStatus());
		}
	}

	@Test
	void aReopenedStoreReplaysItsSubmits() throws Exception {
		try (Client client = ProxyServer.cbip20(104, 0)) {
			passLimit(client, "replayed text");
		}
		// A new store over the same bus path reads what the server wrote. Opening it replays the
		// held submit into a fresh count service, so the mobile is known and a repeat gives -27.
		BusImpl bus = new BusImpl();
		bus.setBusPath(ProxyServer.dataDir.resolve("bus").toString());
		SmsCountService counts = new SmsCountService();
		PackageKC reopened = new PackageKC();
		reopened.setBusImpl(bus);
		reopened.setSmsCountService(counts);
		reopened.open();
		List<byte[]> mobiles = counts.getMap(MD5Class.toMD5("replayed text"), (short) 104);
		assertEquals(1, mobiles.size());
		assertEquals("13900000000", SmsCountService.bytearr2mobile(mobiles.get(0)));
		Submit again = new Submit();
		again.setMobile("13900000000");
		again.setCont("replayed text");
		again.setClientID((short) 104);
		assertEquals(-27, PSSmsKCUtil.set(again, reopened));
	}

	@Test
	void theFileServiceWritesOneFileAMinute() throws Exception {
		PSToExamine examine = ProxyServer.bean("psToExamine", PSToExamine.class);
		// Swaps in the file service for this test only; finally restores the database service,
		// because the bean is shared.
		examine.setClientcontentService(ProxyServer.bean("clientContentFileService", ClientContentFileService.class));
		try (Client client = ProxyServer.cbip20(104, 0)) {
			for (int i = 0; i < 3; i++)
				submit(client, "13900000001", "filed text");
		} finally {
			examine.setClientcontentService(ProxyServer.bean("clientContentService", IClientContentService.class));
		}
		String line = null;
		for (Path file : Files.newDirectoryStream(ProxyServer.dataDir.resolve("clientcontentfile"))) {
			// Every file in the folder must have a twelve-digit .txt name; if several lines hold
			// the text, the last one read is kept.
			assertTrue(file.getFileName().toString().matches("\\d{12}\\.txt"), file.toString());
			for (String l : Files.readAllLines(file))
				if (l.contains("\tfiled text\t"))
					line = l;
		}
		// The line starts with check id 0, client 104, depart 0 and node 0, then the MD5, text,
		// check state 1 and send state 0; the database must hold no row for the text.
		assertTrue(line.startsWith("0\t104\t0\t0\t" + MD5Class.toMD5("filed text") + "\tfiled text\t1\t0\t"), line);
		assertEquals(0, rows("filed text"));
	}
}
