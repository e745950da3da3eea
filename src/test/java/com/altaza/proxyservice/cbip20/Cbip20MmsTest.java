/*
 * Runs CBIP 2.0 MMS traffic for client 101 against the running proxy. Uploads are checked through
 * the FileResourceCenter bean, including the expiry timestamp derived from the keep date. Submits
 * are checked by reading the stored Submit from the hub by the system sequence in each reply. The
 * refusal cases then each change a single field of an accepted submit. A failed store is forced by
 * pointing the resource center at a regular file, and finally restores the rescenter directory.
 */
package com.altaza.proxyservice.cbip20;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip20.CbipContentMms;
import com.altaza.protocol.cbip20.CbipContentMmsResp;
import com.altaza.protocol.cbip20.CbipIndividual;
import com.altaza.protocol.cbip20.CbipResourceContent;
import com.altaza.protocol.cbip20.CbipSubmitMms;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.rescenter.FileResourceCenter;
import com.altaza.rescenter.util.ResourceRuntimeException;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** CBIP 2.0 MMS content upload and MMS submit over TCP. */
class Cbip20MmsTest {
	/**
	 * Sends one text resource whose declared size is the text length, so "text 2.0" gives 8.
	 * keepDays is sent as the keep date in days.
	 */
	static CbipContentMms upload(String text, int keepDays) {
		CbipContentMms upload = new CbipContentMms();
		upload.setMessageContent(List.of(new CbipResourceContent("a.txt", text.getBytes())));
		upload.setMessageFileSize(text.length());
		upload.setMessageKeepDate(keepDays);
		return upload;
	}

	/**
	 * Splits the destinations on commas. A null resourceId means no uploaded content is
	 * referenced.
	 */
	static CbipSubmitMms mms(String mobiles, int product, String resourceId) {
		CbipSubmitMms submit = new CbipSubmitMms();
		List<CbipIndividual> dest = new ArrayList<>();
		for (String mobile : mobiles.split(","))
			dest.add(new CbipIndividual(mobile));
		submit.setDestMobile(dest);
		submit.setProductID(product);
		submit.setResourcesId(resourceId);
		return submit;
	}

	static int status(Client client, CbipSubmitMms submit) throws Exception {
		return client.call(submit, CbipSubmitResp.class).getStatus();
	}

	@Test
	void contentIsKeptForItsDaysAndAFailedStoreAnswersTheErrorCode() throws Exception {
		FileResourceCenter center = ProxyServer.bean("resCenter", FileResourceCenter.class);
		try (Client client = ProxyServer.cbip20(101, 1)) {
			// keep date in days; 7 when not positive
			for (int[] days : new int[][] { { 3, 3 }, { 0, 7 } }) {
				CbipContentMmsResp resp = client.call(upload("text 2.0", days[0]), CbipContentMmsResp.class);
				assertEquals(0, resp.getStatus());
				var stored = center.getMms(resp.getSysResourceID());
				assertEquals(101, stored.getCore().getClientID());
				// Expected expiry is now + days * 86400, with 2 of slack: 3 days gives now +
				// 259,200. The comparison therefore treats nowLxt and the core timestamp as
				// seconds.
				assertTrue(Math.abs(Timestamp.nowLxt() + days[1] * 86400 - stored.getCore().getTimestamp()) <= 2);
			}

			// With a regular file as the directory the store fails, and the reply carries
			// IO_ERROR.
			center.setDir(Files.createTempFile(ProxyServer.dataDir, "notadir", "").toString());
			try {
				CbipContentMmsResp resp = client.call(upload("lost", 1), CbipContentMmsResp.class);
				assertEquals(ResourceRuntimeException.IO_ERROR, resp.getStatus());
				assertEquals("00000000-0000-0000-0000-000000000000", resp.getSysResourceID());
			} finally {
				center.setDir(ProxyServer.dataDir.resolve("rescenter").toString());
			}
		}
	}

	@Test
	void mmsSubmitCarriesStoredInlineContentOrAnUploadedIdOrIsRefused() throws Exception {
		Hub hub = ProxyServer.bean("hub", Hub.class);
		try (Client client = ProxyServer.cbip20(101, 1)) {
			CbipSubmitMms inline = mms("13900001111", 1, null);
			// upload is used here only to build the content list. Its keep date plays no part in
			// the submit.
			inline.setMessageContent(upload("inline 2.0", 0).getMessageContent());
			// The size is 10, the length of "inline 2.0".
			inline.setMessageFileSize(10);
			CbipSubmitResp resp = client.call(inline, CbipSubmitResp.class);
			assertEquals(0, resp.getStatus());
			String rid = ((Submit) hub.read(resp.getSysSeq(), true)).getRID();
			assertEquals("inline 2.0", Files.readString(ProxyServer.dataDir.resolve("rescenter").resolve(rid).resolve("0")));

			String uploaded = client.call(upload("uploaded 2.0", 1), CbipContentMmsResp.class).getSysResourceID();
			resp = client.call(mms("13900001111", 1, uploaded), CbipSubmitResp.class);
			assertEquals(0, resp.getStatus());
			// A submit by uploaded id stores that same id as its RID.
			assertEquals(uploaded, ((Submit) hub.read(resp.getSysSeq(), true)).getRID());

			// Expected refusals: an unknown id gives -19, no id and no content gives -3, and
			// product 9 gives -5.
			assertEquals(-19, status(client, mms("13900001111", 1, "no-such-id")));
			assertEquals(-3, status(client, mms("13900001111", 1, null)));
			// a bad number refuses the submit only in format 33
			assertEquals(0, status(client, mms("13900001111,12345", 1, uploaded)));
			CbipSubmitMms format33 = mms("13900001111,12345", 1, uploaded);
			format33.setMessageFormat((byte) 33);
			assertEquals(-2, status(client, format33));
			assertEquals(-5, status(client, mms("13900001111", 9, uploaded)));
			CbipSubmitMms expired = mms("13900001111", 1, uploaded);
			expired.setOverTime(System.currentTimeMillis() - 1000);
			// An over time in the past gives -20 and a send time 25 hours ahead gives -17, the
			// same codes as for SMS.
			assertEquals(-20, status(client, expired));
			CbipSubmitMms tooLate = mms("13900001111", 1, uploaded);
			tooLate.setSendTime(System.currentTimeMillis() + 25 * 3600 * 1000L);
			assertEquals(-17, status(client, tooLate));
		}
	}
}
