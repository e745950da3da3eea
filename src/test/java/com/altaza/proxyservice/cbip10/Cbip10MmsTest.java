/*
 * Drives CBIP 1.0 MMS traffic for client 102 against the running proxy. Uploads are checked on
 * disk under dataDir/rescenter/<id>/<index> and through the FileResourceCenter bean. Submits are
 * checked by locating the stored Submit through held, which scans the hub with an anonymous
 * ModuleBase. A failed store is forced by pointing the resource center at a regular file. The real
 * directory is restored in finally, so later uploads keep working.
 */
package com.altaza.proxyservice.cbip10;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.altaza.base.Hub;
import com.altaza.base.IEntity;
import com.altaza.base.module.ModuleBase;
import com.altaza.base.persist.Submit;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip10.MMS_Individual;
import com.altaza.protocol.cbip10.MMS_ResourceContent;
import com.altaza.protocol.cbip10.Standard_Content_MMS;
import com.altaza.protocol.cbip10.Standard_Content_MMS_Resp;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.rescenter.FileResourceCenter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** CBIP 1.0 MMS content upload and MMS submit over TCP; the resource center keeps its files under the data dir. */
class Cbip10MmsTest {
	/**
	 * Sends two resources, a text part and a SMIL part. The declared size is the text length plus
	 * the 7 characters of "<smil/>", so "text 1.0" gives 8 + 7 = 15.
	 */
	static Standard_Content_MMS upload(String text) {
		Standard_Content_MMS upload = new Standard_Content_MMS();
		upload.setMessageContent(List.of(new MMS_ResourceContent("a.txt", text.getBytes()), new MMS_ResourceContent("b.smil", "<smil/>".getBytes())));
		upload.setMessageFileSize(text.length() + 7);
		return upload;
	}

	/**
	 * Splits the destination string on commas, one MMS_Individual per number. A null resourceId
	 * leaves the submit with no uploaded content reference.
	 */
	static Standard_Submit_MMS mms(long seq, String mobiles, int product, String resourceId) {
		Standard_Submit_MMS submit = new Standard_Submit_MMS();
		submit.setSequenceId(seq);
		List<MMS_Individual> dest = new ArrayList<>();
		for (String mobile : mobiles.split(","))
			dest.add(new MMS_Individual(mobile));
		submit.setDestMobile(dest);
		submit.setProductID(product);
		submit.setResourcesId(resourceId);
		return submit;
	}

	/** The Submit of client 102 with this client sequence that the hub holds (the receivers give proc module 0). */
	static Submit held(long seq) throws Exception {
		List<Submit> found = new ArrayList<>();
		// reload passes each entity the hub holds to pushEntity, and only Submits of client 102
		// with the wanted client sequence are collected.
		ProxyServer.bean("hub", Hub.class).reload(new ModuleBase() {
			public void pushEntity(IEntity e) {
				if (e instanceof Submit s && s.getClientID() == 102 && s.getClientSeq() == seq)
					found.add(s);
			}
			public boolean cacheNeedData() { return true; }
			public void init() {}
			public void start() {}
		});
		// Exactly one match is required, so a client sequence checked this way must not repeat
		// among the Submits the hub holds.
		assertEquals(1, found.size());
		return found.get(0);
	}

	static Path stored(String id) {
		// Inside a resource's directory each part is a file named by its position in the upload: 0
		// for the first, 1 for the second.
		return ProxyServer.dataDir.resolve("rescenter").resolve(id);
	}

	@Test
	void contentIsStoredUnderANewIdAndAFailedStoreAnswersTheZeroId() throws Exception {
		FileResourceCenter center = ProxyServer.bean("resCenter", FileResourceCenter.class);
		try (Client client = ProxyServer.cbip10(ProxyServer.cbip(), 102, 1)) {
			String id = client.call(upload("text 1.0"), Standard_Content_MMS_Resp.class).getResourceID();
			assertEquals("text 1.0", Files.readString(stored(id).resolve("0")));
			assertEquals("<smil/>", Files.readString(stored(id).resolve("1")));
			assertEquals(102, center.getMms(id).getCore().getClientID());

			// A regular file in place of the directory makes storing fail, and the reply is
			// expected to carry the id asserted below.
			center.setDir(Files.createTempFile(ProxyServer.dataDir, "notadir", "").toString());
			try {
				assertEquals("00000000-0000-0000-0000-000000000000",
						client.call(upload("lost"), Standard_Content_MMS_Resp.class).getResourceID());
			} finally {
				center.setDir(ProxyServer.dataDir.resolve("rescenter").toString());
			}
		}
	}

	@Test
	void mmsSubmitCarriesStoredInlineContentOrAnUploadedIdOrIsRefused() throws Exception {
		try (Client client = ProxyServer.cbip10(ProxyServer.cbip(), 102, 1)) {
			Standard_Submit_MMS inline = mms(9101, "13900001111", 1, null);
			inline.setMessageContent(upload("inline 1.0").getMessageContent());
			// The size is 17: the 10 characters of "inline 1.0" plus the 7 of "<smil/>".
			inline.setMessageFileSize(17);
			assertEquals(0, client.call(inline, Standard_Submit_Response.class).getCommandStatus());
			// Inline content is stored as well, and the Submit's RID names its resource directory.
			assertEquals("inline 1.0", Files.readString(stored(held(9101).getRID()).resolve("0")));

			String uploaded = client.call(upload("uploaded 1.0"), Standard_Content_MMS_Resp.class).getResourceID();
			// The upload got its own id, distinct from the inline submit's resource.
			assertNotEquals(uploaded, held(9101).getRID());
			assertEquals(0, client.call(mms(9102, "13900001111", 1, uploaded), Standard_Submit_Response.class).getCommandStatus());
			assertEquals(uploaded, held(9102).getRID());

			// Expected refusals: an unknown resource id gives -19, no id and no inline content
			// gives -3, a five-digit number among the destinations gives -2, and product 9 gives
			// -5.
			assertEquals(-19, client.call(mms(0, "13900001111", 1, "no-such-id"), Standard_Submit_Response.class).getCommandStatus());
			assertEquals(-3, client.call(mms(0, "13900001111", 1, null), Standard_Submit_Response.class).getCommandStatus());
			assertEquals(-2, client.call(mms(0, "13900001111,12345", 1, uploaded), Standard_Submit_Response.class).getCommandStatus());
			assertEquals(-5, client.call(mms(0, "13900001111", 9, uploaded), Standard_Submit_Response.class).getCommandStatus());
		}
	}
}
