// Stand-in for Kyoto Cabinet's Java binding (kyotocabinet.DB): the real binding needs a native
// library that no registry serves. Records are sorted by key (unsigned bytes), held in memory and
// appended to a log file as they change; open() replays the log.
package kyotocabinet;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.TreeMap;

public class DB {
	public static final int OREADER = 1;
	public static final int OWRITER = 2;
	public static final int OCREATE = 4;

	private static final byte OP_SET = 1;
	private static final byte OP_REMOVE = 2;

	private final TreeMap<byte[], byte[]> records = new TreeMap<byte[], byte[]>(Arrays::compareUnsigned);
	private OutputStream log;

	/** Opens (or with OWRITER | OCREATE creates) the file at path; false when it cannot. */
	public synchronized boolean open(String path, int mode) {
		File f = new File(path);
		if (!f.exists() && (mode & OCREATE) == 0)
			return false;
		records.clear();
		try {
			if (f.exists()) {
				try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
					while (true) {
						int op;
						try {
							op = in.readUnsignedByte();
						} catch (EOFException e) {
							break;
						}
						byte[] key = new byte[in.readInt()];
						in.readFully(key);
						if (op == OP_SET) {
							byte[] value = new byte[in.readInt()];
							in.readFully(value);
							records.put(key, value);
						} else {
							records.remove(key);
						}
					}
				}
			}
			if ((mode & OWRITER) != 0) {
				f.getAbsoluteFile().getParentFile().mkdirs();
				log = new FileOutputStream(f, true);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized boolean close() {
		records.clear();
		try {
			if (log != null)
				log.close();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			log = null;
		}
	}

	/** The value under key, or null. */
	public synchronized byte[] get(byte[] key) {
		return records.get(key);
	}

	/** Stores value under key, replacing any earlier one. */
	public synchronized boolean set(byte[] key, byte[] value) {
		if (!append(OP_SET, key, value))
			return false;
		records.put(key, value);
		return true;
	}

	/** Removes the record under key; false when there was none. */
	public synchronized boolean remove(byte[] key) {
		return records.containsKey(key) && append(OP_REMOVE, key, null) && records.remove(key) != null;
	}

	private boolean append(byte op, byte[] key, byte[] value) {
		ByteBuffer b = ByteBuffer.allocate(1 + 4 + key.length + (value == null ? 0 : 4 + value.length));
		b.put(op).putInt(key.length).put(key);
		if (value != null)
			b.putInt(value.length).put(value);
		try {
			log.write(b.array());
			return true;
		} catch (IOException | NullPointerException e) {
			return false;
		}
	}

	public Cursor cursor() {
		return new Cursor(this);
	}

	// Navigation for Cursor.
	synchronized byte[] lastKey() {
		return records.isEmpty() ? null : records.lastKey();
	}

	synchronized byte[] lowerKey(byte[] key) {
		return records.lowerKey(key);
	}

	synchronized byte[] higherKey(byte[] key) {
		return records.higherKey(key);
	}
}
