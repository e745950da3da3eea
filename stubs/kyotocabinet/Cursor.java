// Stand-in for Kyoto Cabinet's Java binding (kyotocabinet.Cursor): walks the records of a DB in
// key order; it holds the current key, so it stays usable while the DB changes.
package kyotocabinet;

public class Cursor {
	private DB db;
	private byte[] current;

	Cursor(DB db) {
		this.db = db;
	}

	/** To the last record; false when the DB is empty. */
	public synchronized boolean jump_back() {
		current = db == null ? null : db.lastKey();
		return current != null;
	}

	/** To the record before the current one; false past the first. */
	public synchronized boolean step_back() {
		if (db == null || current == null)
			return false;
		current = db.lowerKey(current);
		return current != null;
	}

	/** {key, value} of the current record, or null; with step the cursor then moves to the next one. */
	public synchronized byte[][] get(boolean step) {
		if (db == null || current == null)
			return null;
		byte[] key = current;
		byte[] value = db.get(key);
		if (step)
			current = db.higherKey(key);
		return value == null ? null : new byte[][] { key, value };
	}

	public synchronized void disable() {
		db = null;
		current = null;
	}
}
