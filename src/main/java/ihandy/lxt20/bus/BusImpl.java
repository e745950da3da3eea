package ihandy.lxt20.bus;

import java.io.File;
import java.nio.ByteBuffer;

import kyotocabinet.Cursor;
import kyotocabinet.DB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entity store: key -> (core, data), kept in one kyotocabinet.DB file under busPath. A value is
 * int core length, core, data.
 */
public class BusImpl {
	private final static Logger logger = LoggerFactory.getLogger(BusImpl.class);

	public static final String FILE_NAME = "bus.kct";

	private String busPath = "data";
	private int maxFileSize;
	private final DB db = new DB();

	/** Creates busPath and opens (or creates) the store file in it. */
	public boolean open() {
		File dir = new File(busPath);
		if (!dir.exists() && !dir.mkdirs()) {
			if (logger.isErrorEnabled())
				logger.error("cannot create bus folder {}", dir.getAbsolutePath());
			return false;
		}
		String file = new File(dir, FILE_NAME).getPath();
		boolean ok = db.open(file, DB.OWRITER | DB.OCREATE);
		if (!ok && logger.isErrorEnabled())
			logger.error("cannot open bus store {}", file);
		return ok;
	}

	public boolean close() {
		return db.close();
	}

	public boolean set(byte[] key, byte[] core, byte[] data) {
		if (key == null || core == null)
			return false;
		int dataLen = data == null ? 0 : data.length;
		ByteBuffer b = ByteBuffer.allocate(4 + core.length + dataLen);
		b.putInt(core.length).put(core);
		if (data != null)
			b.put(data);
		return db.set(key, b.array());
	}

	/**
	 * {key, core, data} stored under key, or null. With take the record is removed as it is read.
	 * The whole store is held in memory, so readfile changes nothing.
	 */
	public byte[][] get(byte[] key, boolean take, boolean readfile) {
		if (key == null)
			return null;
		byte[] value = db.get(key);
		if (value == null)
			return null;
		ByteBuffer b = ByteBuffer.wrap(value);
		int coreLen = b.getInt();
		if (coreLen < 0 || coreLen > b.remaining()) {
			if (logger.isWarnEnabled())
				logger.warn("bus record with a bad core length {}", coreLen);
			return null;
		}
		byte[] core = new byte[coreLen];
		b.get(core);
		byte[] data = new byte[b.remaining()];
		b.get(data);
		if (take)
			db.remove(key);
		return new byte[][] { key.clone(), core, data };
	}

	public boolean remove(byte[] key) {
		return key != null && db.remove(key);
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

	public int getMaxFileSize() {
		return maxFileSize;
	}
}
