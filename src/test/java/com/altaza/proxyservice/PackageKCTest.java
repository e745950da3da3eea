/*
 * Stores a Submit through PSSmsKCUtil into a PackageKC backed by a bus in a temporary directory.
 * It then reads the entry back by its key and compares the core and data arrays byte for byte.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.entity.SubmitPhase;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.EntityUtil;

import ihandy.lxt20.bus.BusImpl;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Submit stored through PackageKC comes back whole, and only once a key. */
class PackageKCTest {
	@TempDir
	Path dir;

	@Test
	void submitRoundTripsThroughTheStore() {
		BusImpl bus = new BusImpl();
		bus.setBusPath(dir.toString());
		PackageKC kc = new PackageKC();
		kc.setBusImpl(bus);
		kc.open();

		Submit submit = new Submit();
		submit.setClientID((short) 201);
		submit.setClientSeq(42);
		submit.setSysSeq(4242);
		submit.setMobile("13900001111");
		submit.setCont("examined text");
		submit.setProductID(1);
		submit.setSendTime(12345);
		// The core is filled after the fields are set; the test expects both arrays to come back
		// unchanged.
		EntityUtil.newEntityFillCore(submit, EntityType.MT, MsgType.SMS, SubmitPhase.RECVED.getPhaseCode(), false,
				(short) 5, (short) 1);
		assertEquals(0, PSSmsKCUtil.set(submit, kc));
		// A second set under the same key is refused with -27.
		assertEquals(-27, PSSmsKCUtil.set(submit, kc));

		Submit back = (Submit) kc.read(PSSmsKCUtil.getKey(submit), false);
		assertArrayEquals(submit.coreArray(), back.coreArray());
		assertArrayEquals(submit.dataArray(), back.dataArray());
		assertEquals("examined text", back.getCont());
		assertEquals(4242, back.getSysSeq());
	}
}
