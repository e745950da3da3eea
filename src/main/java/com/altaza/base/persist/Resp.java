/*
 * Records the platform's answer to one submit. The two-argument constructor copies the submit's
 * identifiers and message type, and the caller later fills status, message id and receipt time
 * through the setters. writeData and readData move the fields in one fixed order, with no tags, so
 * both must change together.
 */
package com.altaza.base.persist;

import com.altaza.base.entity.EntityType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The platform's response record for a submit: which submit, its status and message id.
 */
public class Resp extends AbstractEntity {
	private short clientID;
	private long clientSeq;
	private long sysSeq;
	/**
	 * Holds all of the submit's numbers joined by "," (from getMobileAll), or null if the submit
	 * had none.
	 */
	private String mobile;
	private byte respStatus;
	private String msgID;
	private int respRecvTime;

	public Resp() {
		super(EntityType.RESP);
	}

	/** A response with its own sid for the given submit: copies its client id, seqs and mobile. */
	public Resp(long sid, Submit submit) {
		// this() sets the entity type RESP first; the sid and the submit's message type are then
		// put on the same core.
		this();
		sid(sid);
		core().msgType(submit.core().msgType());
		clientID = submit.getClientID();
		clientSeq = submit.getClientSeq();
		sysSeq = submit.getSysSeq();
		mobile = submit.getMobileAll();
	}

	@Override
	protected void writeData(DataOutputStream out) throws IOException {
		// The stream is positional, so the order here must match readData field for field;
		// reordering or adding a field on one side makes stored responses unreadable.
		out.writeShort(clientID);
		out.writeLong(clientSeq);
		out.writeLong(sysSeq);
		writeStr(out, mobile);
		out.writeByte(respStatus);
		writeStr(out, msgID);
		out.writeInt(respRecvTime);
	}

	@Override
	protected void readData(DataInputStream in) throws IOException {
		clientID = in.readShort();
		clientSeq = in.readLong();
		sysSeq = in.readLong();
		mobile = readStr(in);
		respStatus = in.readByte();
		msgID = readStr(in);
		respRecvTime = in.readInt();
	}

	@Override
	protected String fields() {
		return "clientID=" + clientID + ",clientSeq=" + clientSeq + ",sysSeq=" + sysSeq + ",mobile="
				+ mobile + ",respStatus=" + respStatus + ",msgID=" + msgID + ",respRecvTime="
				+ respRecvTime;
	}

	public short getClientID() {
		return clientID;
	}

	public long getClientSeq() {
		return clientSeq;
	}

	public long getSysSeq() {
		return sysSeq;
	}

	public String getMobile() {
		return mobile;
	}

	public byte getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(byte respStatus) {
		this.respStatus = respStatus;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	/** lxt seconds. */
	public int getRespRecvTime() {
		return respRecvTime;
	}

	public void setRespRecvTime(int respRecvTime) {
		this.respRecvTime = respRecvTime;
	}
}
