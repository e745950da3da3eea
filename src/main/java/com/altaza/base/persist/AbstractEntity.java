package com.altaza.base.persist;

import com.altaza.base.IEntity;
import com.altaza.base.entity.EntityType;
import com.altaza.base.protocol.ProtocolUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the entities: a sid, a core, and the data each subclass writes and reads in a fixed order
 * (strings and arrays length-prefixed, -1 for null).
 */
public abstract class AbstractEntity implements IEntity {
	private long sid;
	private final CoreImpl core = new CoreImpl();

	protected AbstractEntity(EntityType type) {
		core.flag(type.getFlag());
	}

	protected abstract void writeData(DataOutputStream out) throws IOException;

	protected abstract void readData(DataInputStream in) throws IOException;

	/** The entity's own fields for toString, as "name=value,...". */
	protected abstract String fields();

	public long sid() {
		return sid;
	}

	public void sid(long sid) {
		this.sid = sid;
	}

	public CoreImpl core() {
		return core;
	}

	public void times(int lxt) {
		core.time(lxt);
	}

	public int times() {
		return core.time();
	}

	/** Sets the core priority. */
	public void prior(byte prior) {
		core.prior(prior);
	}

	/** Sets the core proc module: the module the hub hands this entity to. */
	public void proc(short proc) {
		core.proc(proc);
	}

	public byte[] sidArray() {
		return ByteBuffer.allocate(8).putLong(sid).array();
	}

	public void sidArray(byte[] sid) {
		this.sid = ByteBuffer.wrap(sid).getLong();
	}

	public byte[] coreArray() {
		return core.array();
	}

	public void coreArray(byte[] core) {
		this.core.read(core);
	}

	public byte[] dataArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(128);
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			writeData(out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	public void dataArray(byte[] data) {
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
			readData(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[sid=" + sid + "," + core + "," + fields() + "]";
	}

	protected static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		if (b == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(b.length);
			out.write(b);
		}
	}

	protected static byte[] readBytes(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len < 0)
			return null;
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}

	protected static void writeStr(DataOutputStream out, String s) throws IOException {
		writeBytes(out, s == null ? null : s.getBytes(StandardCharsets.UTF_8));
	}

	protected static String readStr(DataInputStream in) throws IOException {
		byte[] b = readBytes(in);
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	/** For toString: an array's length, or null. */
	protected static String len(byte[] b) {
		return b == null ? "null" : b.length + "B";
	}

	/** Message text: the text if set, else the array decoded for msgFmt. */
	protected static String text(String cont, byte[] contArray, byte msgFmt) {
		return cont != null ? cont : ProtocolUtil.bytes2Str(contArray, msgFmt);
	}

	/** Message bytes: the array if set, else the text encoded for msgFmt. */
	protected static byte[] bytes(String cont, byte[] contArray, byte msgFmt) {
		if (contArray != null || cont == null)
			return contArray;
		return ProtocolUtil.str2BytesGBK(cont, msgFmt);
	}

	/** Builds an empty Submit, Report, Deliver or Resp for a core's entity-type flag; null if unknown. */
	public static class DefaultFactory implements IEntity.IEntityFactory {
		public IEntity create(int flag) {
			EntityType type = EntityType.byFlag(flag);
			if (type == null)
				return null;
			switch (type) {
			case MT:
				return new Submit();
			case RPT:
				return new Report();
			case MO:
				return new Deliver();
			default:
				return new Resp();
			}
		}
	}
}
