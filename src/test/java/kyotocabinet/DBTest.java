package kyotocabinet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A reopened store sees the last value of each key, not the removed ones. */
class DBTest {
	@TempDir
	Path dir;

	static byte[] b(String s) {
		return s.getBytes();
	}

	@Test
	void aReopenSeesWhatWasWritten() throws Exception {
		String file = dir.resolve("sub/x.kct").toString();
		DB db = new DB();
		assertFalse(db.open(file, DB.OREADER));
		assertTrue(db.open(file, DB.OWRITER | DB.OCREATE));
		db.set(b("a"), b("1"));
		db.set(b("b"), b("2"));
		db.set(b("c"), b("3"));
		db.set(b("a"), b("4"));
		db.remove(b("b"));
		db.close();

		for (int i = 0; i < 2; i++) {
			assertTrue(db.open(file, DB.OWRITER | DB.OCREATE));
			assertArrayEquals(b("4"), db.get(b("a")));
			assertNull(db.get(b("b")));
			Cursor cur = db.cursor();
			assertTrue(cur.jump_back());
			assertArrayEquals(b("c"), cur.get(false)[0]);
			assertTrue(cur.step_back());
			assertArrayEquals(b("a"), cur.get(false)[0]);
			assertFalse(cur.step_back());
			db.close();
		}
	}
}
