/*
 * Counts repeated content per client in a PackageDB file under a temporary directory. Six set
 * calls with a limit of 3 return counts 1 to 4 and then stay at 4. The state read back by
 * dataReduction changes from 0 to 1 once the count passes the limit. A state set through the
 * content's MD5 survives later set calls, and a different cid starts its own count at 1.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altaza.common.common.util.MD5Class;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The per-content counter: its thresholds around sumCount and the review state kept under the MD5 key. */
class PSToExamineUtilTest {
	@TempDir
	Path dir;

	@Test
	void countsUpToOnePastTheLimitAndKeepsTheReviewedState() throws Exception {
		PackageDB db = new PackageDB();
		db.setPath(dir.resolve("content.kct").toString());
		db.init();
		SMSContentKCEntity entity = new SMSContentKCEntity();
		entity.setContent("some text");
		entity.setCid(104);
		entity.setCreateTime(20240102030405L);

		int[] counts = new int[6];
		int[] states = new int[6];
		for (int i = 0; i < 6; i++) {
			// Returns i + 1 until it reaches limit + 1 = 4, and 4 for every call after that.
			counts[i] = PSToExamineUtil.set(entity, db, 3);
			states[i] = PSToExamineUtil.dataReduction(entity, db).getState();
		}
		assertEquals("[1, 2, 3, 4, 4, 4]", Arrays.toString(counts));
		assertEquals("[0, 0, 0, 1, 1, 1]", Arrays.toString(states));

		// the review command names the record by the MD5 of its content
		SMSContentKCEntity reviewed = new SMSContentKCEntity();
		reviewed.setContent(MD5Class.toMD5("some text"));
		reviewed.setCid(104);
		reviewed.setMsgFmt((byte) 15);
		// The review record is matched to the stored one by the MD5 of its content together with
		// cid 104.
		PSToExamineUtil.setState(reviewed, db, -2);
		// A later set keeps the count at 4 and does not reset the -2 state.
		assertEquals(4, PSToExamineUtil.set(entity, db, 3));
		SMSContentKCEntity back = PSToExamineUtil.dataReduction(entity, db);
		assertEquals(-2, back.getState());
		assertEquals(4, back.getCounter());
		assertEquals(20240102030405L, back.getCreateTime());

		entity.setCid(105);
		// The cid is part of the key, so cid 105 starts again at 1.
		assertEquals(1, PSToExamineUtil.set(entity, db, 3));
		db.destroy();
	}
}
