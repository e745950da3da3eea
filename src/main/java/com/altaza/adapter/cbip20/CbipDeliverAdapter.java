package com.altaza.adapter.cbip20;

import com.altaza.adapter.cbip10.StandardDeliverAdapter;
import com.altaza.base.persist.Deliver;
import com.altaza.protocol.cbip20.CbipDeliver;
import com.altaza.protocol.common.Standard_SeqNum;

/**
 * Deliver entity (MO) to the CBIP 2.0 uplink message; the transaction id (the deliver's sid) keys
 * MoController's window until the client answers.
 */
public class CbipDeliverAdapter {
	private static final CbipDeliverAdapter instance = new CbipDeliverAdapter();

	private CbipDeliverAdapter() {
	}

	public static CbipDeliverAdapter getInstance() {
		return instance;
	}

	public CbipDeliver toProtocol(Deliver deliver) {
		CbipDeliver msg = StandardDeliverAdapter.fill(new CbipDeliver(), deliver);
		msg.setSequenceId(Standard_SeqNum.computeTransactionID());
		return msg;
	}
}
