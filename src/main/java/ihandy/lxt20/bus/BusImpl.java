package ihandy.lxt20.bus;

import java.io.File;
import java.nio.ByteBuffer;

import kyotocabinet.Cursor;
import kyotocabinet.DB;

/**
 * Entity store: key -> (core, data), kept in one kyotocabinet.DB file under busPath. A value is
 * int core length, core, data.
 */
public class BusImpl {
	private String busPath = "data";
	private int maxFileSize;
	private final DB db = new DB();

	/** Opens (or creates) the store file in busPath. */
	public boolean open() {
		return db.open(new File(busPath, "bus.kct").getPath(), DB.OWRITER | DB.OCREATE);
	}

	public boolean set(byte[] key, byte[] core, byte[] data) {
		return db.set(key, ByteBuffer.allocate(4 + core.length + data.length).putInt(core.length).put(core).put(data)
				.array());
	}

	/** {key, core, data} stored under key, or null. The store is held in memory, so the flags change nothing. */
	public byte[][] get(byte[] key, boolean remove, boolean readfile) {
		byte[] value = db.get(key);
		if (value == null)
			return null;
		ByteBuffer b = ByteBuffer.wrap(value);
		byte[] core = new byte[b.getInt()];
		b.get(core);
		byte[] data = new byte[b.remaining()];
		b.get(data);
		return new byte[][] { key, core, data };
	}

	public boolean remove(byte[] key) {
		return db.remove(key);
	}

	/** A cursor over the records; its get() gives {key, stored value}. */
	public Cursor cursor() {
		return db.cursor();
	}

	public void setBusPath(String busPath) {
		this.busPath = busPath;
	}

	/** Kept as a hint only: the store is a single file. */
	public void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}
}
