package com.altaza.base.persist;

import java.nio.ByteBuffer;

/**
 * An entity's core: entity-type flag, message type, priority, proc module, phase, time (lxt) and
 * flag bits. Its bytes: flag(1) msgType(1) prior(1) proc(2) phase(4) time(4) flags(4).
 */
public class CoreImpl {
	public final static int SIZE = 17;

	private byte flag;
	private byte msgType;
	private byte prior;
	private short proc;
	private int phase;
	private int time;
	private int flags;

	/** A core read from bytes; an array too short to hold one gives an empty core (flag 0). */
	public static CoreImpl wrap(byte[] core) {
		CoreImpl c = new CoreImpl();
		if (core != null && core.length >= SIZE)
			c.read(core);
		return c;
	}

	public byte[] array() {
		ByteBuffer b = ByteBuffer.allocate(SIZE);
		b.put(flag).put(msgType).put(prior).putShort(proc);
		b.putInt(phase).putInt(time).putInt(flags);
		return b.array();
	}

	/** Reads all fields; throws on an array shorter than SIZE. */
	public void read(byte[] core) {
		ByteBuffer b = ByteBuffer.wrap(core);
		flag = b.get();
		msgType = b.get();
		prior = b.get();
		proc = b.getShort();
		phase = b.getInt();
		time = b.getInt();
		flags = b.getInt();
	}

	public int flag() {
		return flag;
	}

	public void flag(int flag) {
		this.flag = (byte) flag;
	}

	public int msgType() {
		return msgType;
	}

	public void msgType(int msgType) {
		this.msgType = (byte) msgType;
	}

	public byte prior() {
		return prior;
	}

	public void prior(byte prior) {
		this.prior = prior;
	}

	public short proc() {
		return proc;
	}

	public void proc(short proc) {
		this.proc = proc;
	}

	public int phase() {
		return phase;
	}

	public void phase(int phase) {
		this.phase = phase;
	}

	public int time() {
		return time;
	}

	public void time(int time) {
		this.time = time;
	}

	public synchronized int flags() {
		return flags;
	}

	public synchronized void flags(int flags) {
		this.flags = flags;
	}

	/** Sets or clears the given bit(s) of the flags. */
	public synchronized void setFlag(int bit, boolean on) {
		flags = on ? (flags | bit) : (flags & ~bit);
	}

	public synchronized boolean hasFlag(int bit) {
		return (flags & bit) == bit;
	}

	@Override
	public String toString() {
		return "flag=" + flag + ",msgType=" + msgType + ",prior=" + prior + ",proc=" + proc
				+ ",phase=" + phase + ",time=" + time + ",flags=" + flags();
	}
}
