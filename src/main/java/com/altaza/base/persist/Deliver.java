/*
 * Holds an MO record as an entity flagged MO and turns its fields into bytes in one fixed order.
 * writeData and readData must stay in step, since a field added to one and not the other shifts
 * every later read. The content keeps only the form last set: each setter clears the other form,
 * and the getters derive the missing one through the AbstractEntity helpers.
 */
package com.altaza.base.persist;

import com.altaza.base.entity.EntityType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An uplink message (MO) from a mobile to a client's SP number. The text is kept as set, either as
 * a String or as bytes; the other view is derived for msgFmt.
 */
public class Deliver extends AbstractEntity {
	private short clientID;
	private int recvTime;
	private String mobile;
	private String srcNumber;
	private byte msgFmt;
	private String cont;
	/**
	 * Null whenever setCont was called last; between them setCont and setContArray leave at most
	 * one of cont and contArray non-null.
	 */
	private byte[] contArray;
	private String msgID;

	public Deliver() {
		super(EntityType.MO);
	}

	@Override
	protected void writeData(DataOutputStream out) throws IOException {
		out.writeShort(clientID);
		out.writeInt(recvTime);
		writeStr(out, mobile);
		writeStr(out, srcNumber);
		out.writeByte(msgFmt);
		// Both content forms are written, the unset one as length -1, so a read restores which
		// form was set.
		writeStr(out, cont);
		writeBytes(out, contArray);
		writeStr(out, msgID);
	}

	@Override
	protected void readData(DataInputStream in) throws IOException {
		clientID = in.readShort();
		recvTime = in.readInt();
		mobile = readStr(in);
		srcNumber = readStr(in);
		msgFmt = in.readByte();
		cont = readStr(in);
		contArray = readBytes(in);
		msgID = readStr(in);
	}

	@Override
	protected String fields() {
		return "clientID=" + clientID + ",recvTime=" + recvTime + ",mobile=" + mobile + ",srcNumber="
				+ srcNumber + ",msgFmt=" + msgFmt + ",cont=" + getCont() + ",msgID=" + msgID;
	}

	public short getClientID() {
		return clientID;
	}

	public void setClientID(short clientID) {
		this.clientID = clientID;
	}

	/** lxt seconds. */
	public int getRecvTime() {
		return recvTime;
	}

	public void setRecvTime(int recvTime) {
		this.recvTime = recvTime;
	}

	/** The sender's number. */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/** The SP number the message was sent to. */
	public String getSrcNumber() {
		return srcNumber;
	}

	public void setSrcNumber(String srcNumber) {
		this.srcNumber = srcNumber;
	}

	public byte getMsgFmt() {
		return msgFmt;
	}

	public void setMsgFmt(byte msgFmt) {
		this.msgFmt = msgFmt;
	}

	public String getCont() {
		return text(cont, contArray, msgFmt);
	}

	public void setCont(String cont) {
		this.cont = cont;
		this.contArray = null;
	}

	public byte[] getContArray() {
		// If only text was set, this encodes it for msgFmt through ProtocolUtil.str2BytesGBK on
		// every call; with neither form set it returns null.
		return bytes(cont, contArray, msgFmt);
	}

	public void setContArray(byte[] contArray) {
		this.contArray = contArray;
		this.cont = null;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
}
