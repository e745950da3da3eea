/*
 * Checks the product table on every receiving protocol and how the table is replaced. Submits over
 * CBIP 2.0, CBIP 1.0 and CSA with an unlisted product get status -5, and the group-limit case gets
 * -6 when too few numbers are valid. The productVerifyCmd console command and ProductVerifyTask
 * read the answer file from the mastercontrol directory, switch the table and rewrite
 * product_verify.xml in GBK; a bad answer changes neither the table nor the file. parseDataByStr
 * maps "client,product" keys to group limits.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip10.*;
import com.altaza.protocol.cbip20.*;
import com.altaza.protocol.common.Standard_Head;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The product table: loaded at start, asked by every receiver, replaced by productVerifyCmd and ProductVerifyTask. */
class ProductVerifyTest {
	static int status(Client client, Standard_Head request) throws Exception {
		// Any response is read as Standard_Head for its command status, so one helper serves every
		// protocol.
		return client.call(request, Standard_Head.class).getCommandStatus();
	}

	static Standard_Submit sms10(String mobiles, int product) {
		Standard_Submit submit = new Standard_Submit();
		submit.setDestMobile(mobiles);
		submit.setContentString("hi");
		submit.setProductID(product);
		return submit;
	}

	@Test
	void everyReceiverRefusesAnUnlistedProductAndAGroupLimitCountsOnlyValidNumbers() throws Exception {
		try (Client client = ProxyServer.cbip20(101, 1)) {
			CbipSubmit sms = new CbipSubmit();
			sms.setDestMobiles("13900001111");
			sms.setContentString("hi");
			sms.setProductID(7);
			// -5 is returned for a product the client is not listed for, for SMS and MMS alike.
			assertEquals(-5, status(client, sms));
			CbipSubmitMms mms = new CbipSubmitMms();
			mms.setDestMobile(List.of(new CbipIndividual("13900001111")));
			mms.setMessageContent(List.of(new CbipResourceContent("a", "hi".getBytes())));
			mms.setProductID(7);
			assertEquals(-5, status(client, mms));
		}
		try (Client client = ProxyServer.cbip10(ProxyServer.cbip(), 102, 1)) {
			assertEquals(-5, status(client, sms10("13900001111", 7)));
			Standard_Submit_MMS mms = new Standard_Submit_MMS();
			mms.setDestMobile(List.of(new MMS_Individual("13900001111")));
			mms.setMessageContent(List.of(new MMS_ResourceContent("a", "hi".getBytes())));
			mms.setProductID(7);
			assertEquals(-5, status(client, mms));
			// product 2 of client 102 is "2|3": the invalid number does not count
			assertEquals(-6, status(client, sms10("13900001111,13900001112,123", 2)));
			// With three valid numbers the same product gets 0, so the -6 above comes from
			// counting only two valid numbers.
			assertEquals(0, status(client, sms10("13900001111,13900001112,13900001113", 2)));
		}
		try (Client client = ProxyServer.cbip10(ProxyServer.csa(), 103, 1)) {
			assertEquals(-5, status(client, sms10("13900001111", 2))); // 1010300002 is not listed
		}
	}

	@Test
	void commandAndTaskFetchANewTableRewriteTheFileAndUseItAtOnce() throws Exception {
		ProductVerify verify = ProxyServer.bean("productVerify", ProductVerify.class);
		// answer is the file the command and the task read; file is the table they rewrite.
		Path answer = Path.of(System.getProperty("mastercontrol.dir"), "productVerify");
		Path file = Path.of(System.getProperty("conf.dir"), "product_verify.xml");
		Charset gbk = Charset.forName("GBK");
		// The shipped answer is kept so the finally block can put it back.
		String shipped = Files.readString(answer);
		try {
			Files.writeString(answer, "<?xml version=\"1.0\" encoding=\"GBK\"?><productVerifys><productVerify clientId=\"101\" name=\"\u6d4b\u8bd5\">"
					+ "<productId>7|2</productId></productVerify></productVerifys>");
			// On success the command prints nothing.
			assertEquals("", ProxyServer.main().command("productVerifyCmd"));
			// The new table applies at once: product 7 now has group limit 2, and product 1 is no
			// longer valid for client 101.
			assertEquals("2", verify.getGrpLim("101", "7"));
			assertFalse(verify.isValidID("101", "1"));
			String written = Files.readString(file, gbk);
			assertTrue(written.startsWith("<?xml version=\"1.0\" encoding=\"GBK\"?>"));
			// The rewritten file is indented, with each productId on its own line after four
			// spaces.
			assertTrue(written.contains("\n    <productId>7|2</productId>"));
			assertTrue(written.contains("name=\"\u6d4b\u8bd5\""), written);

			// an empty, an unparsable and a missing answer keep the table and the file
			for (String bad : new String[] { "", "not xml", null }) {
				// A null entry deletes the answer file instead of writing to it.
				if (bad == null)
					Files.delete(answer);
				else
					Files.writeString(answer, bad);
				ProxyServer.main().command("productVerifyCmd");
				assertTrue(verify.isValidID("101", "7"));
				// The file must equal the earlier write exactly, so a failed fetch does not
				// rewrite it.
				assertEquals(written, Files.readString(file, gbk));
			}

			Files.writeString(answer, shipped);
			// The task loads the shipped answer again, after which product 7 is no longer valid
			// for client 101.
			ProxyServer.bean("productVerifyTask", ProductVerifyTask.class).start();
			assertFalse(verify.isValidID("101", "7"));
			assertTrue(Files.readString(file, gbk).contains("<productId>2|3</productId>"));
		} finally {
			Files.writeString(answer, shipped);
			// Reloads the table after the shipped answer is restored, so later tests see the
			// original products.
			verify.loadConfigSource();
		}
	}

	@Test
	void parseCases() throws Exception {
		ProductVerify verify = ProxyServer.bean("productVerify", ProductVerify.class);
		// a client without clientId fails the whole parse
		assertNull(verify.parseDataByStr("<r><productVerify clientId=\"1\"><productId>5</productId></productVerify>"
				+ "<productVerify><productId>6</productId></productVerify></r>"));
		// The client id is trimmed. "P|4" gives limit 4, a bare "Q" gives 0, and "R|4|x", with
		// three parts, also gives 0.
		assertEquals(Map.of("9,P", "4", "9,Q", "0", "9,R", "0"), verify.parseDataByStr("<r><productVerify clientId=\" 9 \">"
				+ "<productId>P|4</productId><productId>Q</productId><productId>R|4|x</productId></productVerify></r>"));
		ProductVerify none = new ProductVerify(); // no file at start: an empty table, not a failing one
		// The persist dir points at a directory with nothing in it.
		none.setPersistDir(ProxyServer.dataDir.resolve("none").toString());
		none.init();
		assertFalse(none.isValidID("101", "1"));
	}
}
