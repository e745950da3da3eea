// Stand-in for Kyoto Cabinet's Java binding (kyotocabinet.DB): the real binding needs a native
// library that no registry serves. A small B+ tree-like store: records sorted by key (unsigned
// bytes), held in memory and kept in an append-only log file that open() replays and compacts.
package kyotocabinet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class DB {
	public static final int OREADER = 1;
	public static final int OWRITER = 2;
	public static final int OCREATE = 4;
	public static final int OTRUNCATE = 8;

	private static final byte OP_SET = 1;
	private static final byte OP_REMOVE = 2;

	private final TreeMap<byte[], byte[]> records = new TreeMap<byte[], byte[]>(Arrays::compareUnsigned);
	private OutputStream log;
	private boolean opened;
	private boolean writable;

	public DB() {
	}

	/** Opens (or with OCREATE creates) the file at path; false when it cannot. */
	public synchronized boolean open(String path, int mode) {
		if (opened)
			return false;
		File f = new File(path);
		boolean write = (mode & OWRITER) != 0;
		if (!f.exists() && !(write && (mode & OCREATE) != 0))
			return false;
		records.clear();
		try {
			int ops = 0;
			boolean clean = true;
			if (f.exists() && (mode & OTRUNCATE) == 0) {
				try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
					while (true) {
						int op;
						try {
							op = in.readUnsignedByte();
						} catch (EOFException e) {
							break;
						}
						try {
							byte[] key = new byte[in.readInt()];
							in.readFully(key);
							if (op == OP_SET) {
								byte[] value = new byte[in.readInt()];
								in.readFully(value);
								records.put(key, value);
							} else if (op == OP_REMOVE) {
								records.remove(key);
							} else {
								clean = false;
								break;
							}
							ops++;
						} catch (EOFException | NegativeArraySizeException e) {
							clean = false; // a record cut short by a crash: drop it
							break;
						}
					}
				}
			}
			if (write) {
				File dir = f.getAbsoluteFile().getParentFile();
				if (dir != null)
					dir.mkdirs();
				if (!clean || ops != records.size() || (mode & OTRUNCATE) != 0 || !f.exists())
					compact(f);
				log = new FileOutputStream(f, true);
			}
			writable = write;
			opened = true;
			return true;
		} catch (IOException e) {
			records.clear();
			return false;
		}
	}

	// Rewrites the file with only the live records.
	private void compact(File f) throws IOException {
		File tmp = new File(f.getPath() + ".tmp");
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
			for (Map.Entry<byte[], byte[]> e : records.entrySet())
				out.write(record(OP_SET, e.getKey(), e.getValue()));
		}
		Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static byte[] record(byte op, byte[] key, byte[] value) {
		ByteBuffer b = ByteBuffer.allocate(1 + 4 + key.length + (value == null ? 0 : 4 + value.length));
		b.put(op).putInt(key.length).put(key);
		if (value != null)
			b.putInt(value.length).put(value);
		return b.array();
	}

	public synchronized boolean close() {
		if (!opened)
			return false;
		opened = false;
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
		if (!opened || key == null)
			return null;
		byte[] v = records.get(key);
		return v == null ? null : v.clone();
	}

	/** Stores value under key, replacing any earlier one; the change is in the file on return. */
	public synchronized boolean set(byte[] key, byte[] value) {
		if (!opened || !writable || key == null || value == null)
			return false;
		if (!append(record(OP_SET, key, value)))
			return false;
		records.put(key.clone(), value.clone());
		return true;
	}

	/** Removes the record under key; false when there was none. */
	public synchronized boolean remove(byte[] key) {
		if (!opened || !writable || key == null || !records.containsKey(key))
			return false;
		if (!append(record(OP_REMOVE, key, null)))
			return false;
		records.remove(key);
		return true;
	}

	private boolean append(byte[] rec) {
		try {
			log.write(rec);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public Cursor cursor() {
		return new Cursor(this);
	}

	// Navigation for Cursor.
	synchronized byte[] lastKey() {
		return opened && !records.isEmpty() ? records.lastKey() : null;
	}

	synchronized byte[] lowerKey(byte[] key) {
		return opened ? records.lowerKey(key) : null;
	}

	synchronized byte[] higherKey(byte[] key) {
		return opened ? records.higherKey(key) : null;
	}
}
