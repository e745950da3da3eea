package com.altaza.protocol.cbip20;

import com.altaza.protocol.IApiDeliverResp;
import com.altaza.protocol.common.DeliverBase;
import com.altaza.protocol.common.TransactionResp;

/**
 * A client's answer to a CBIP 2.0 deliver; body: long transactionID.
 */
public class CbipDeliverResp extends TransactionResp implements IApiDeliverResp {
	public static final int COMMAND_ID = 0x80020008;

	public CbipDeliverResp() {
		super(COMMAND_ID);
	}

	public CbipDeliverResp(DeliverBase deliver) {
		super(COMMAND_ID, deliver, deliver.getTransactionID());
	}
}
