package com.altaza.adapter.cbip10;

import com.altaza.base.persist.Deliver;
import com.altaza.base.util.Timestamp;
import com.altaza.protocol.cbip10.Standard_Deliver;
import com.altaza.protocol.cbip10.Standard_SeqNum_Old;
import com.altaza.protocol.common.DeliverBase;

/**
 * Deliver entity (MO) to the CBIP 1.0 / CSA uplink message. The transaction id is the deliver's
 * sid, so a resend carries the same one.
 */
public class StandardDeliverAdapter {
	private static final StandardDeliverAdapter instance = new StandardDeliverAdapter();

	private StandardDeliverAdapter() {
	}

	public static StandardDeliverAdapter getInstance() {
		return instance;
	}

	public Standard_Deliver toProtocol(Deliver deliver) {
		Standard_Deliver msg = fill(new Standard_Deliver(), deliver);
		msg.setSequenceId(Standard_SeqNum_Old.computeSequence(deliver.getClientID()));
		return msg;
	}

	/** Copies the body every deliver message has; the sequence id is the caller's. */
	public static <T extends DeliverBase> T fill(T msg, Deliver deliver) {
		msg.setTransactionID(deliver.sid());
		msg.setMsgID(deliver.getMsgID());
		msg.setSrcMobile(deliver.getMobile());
		msg.setSpNumber(deliver.getSrcNumber());
		msg.setMessageFormat(deliver.getMsgFmt());
		msg.setMessageContent(deliver.getContArray());
		msg.setRecvTime(Timestamp.toMillis(deliver.getRecvTime()));
		return msg;
	}
}
