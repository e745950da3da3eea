/*
 * Extends the shared report body with a client pair and two packet counters. writeBody and
 * readBody first delegate to ReportBase, then handle the four extra fields in one fixed order, so
 * both methods must change together or every later field is misread.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.ReportBase;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CSA inner status report. Body: as ReportBase, then int srcClientID, int desClientID, short
 * pkTotal, short pkNumber.
 */
public class Standard_Inner_Report extends ReportBase {
	public static final int COMMAND_ID = 0x00000013;
	private int srcClientID;
	private int desClientID;
	private short pkTotal;
	private short pkNumber;

	public Standard_Inner_Report() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		// The ReportBase part comes first; after it come 12 more bytes: 4 for srcClientID, 4 for
		// desClientID, 2 for pkTotal and 2 for pkNumber.
		super.writeBody(out);
		out.putInt(srcClientID);
		out.putInt(desClientID);
		out.putShort(pkTotal);
		out.putShort(pkNumber);
	}

	@Override
	public void readBody(IoBuffer in) {
		super.readBody(in);
		srcClientID = in.getInt();
		desClientID = in.getInt();
		pkTotal = in.getShort();
		pkNumber = in.getShort();
	}

	public int getSrcClientID() {
		return srcClientID;
	}

	public void setSrcClientID(int srcClientID) {
		this.srcClientID = srcClientID;
	}

	public int getDesClientID() {
		return desClientID;
	}

	public void setDesClientID(int desClientID) {
		this.desClientID = desClientID;
	}

	public short getPkTotal() {
		return pkTotal;
	}

	public void setPkTotal(short pkTotal) {
		this.pkTotal = pkTotal;
	}

	public short getPkNumber() {
		return pkNumber;
	}

	public void setPkNumber(short pkNumber) {
		this.pkNumber = pkNumber;
	}
}
