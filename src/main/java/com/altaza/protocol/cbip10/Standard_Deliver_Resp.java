package com.altaza.protocol.cbip10;

import com.altaza.protocol.IApiDeliverResp;
import com.altaza.protocol.common.DeliverBase;
import com.altaza.protocol.common.TransactionResp;

/**
 * A client's answer to a CBIP 1.0 / CSA deliver; body: long transactionID.
 */
public class Standard_Deliver_Resp extends TransactionResp implements IApiDeliverResp {
	public static final int COMMAND_ID = 0x80000008;

	public Standard_Deliver_Resp() {
		super(COMMAND_ID);
	}

	public Standard_Deliver_Resp(DeliverBase deliver) {
		super(COMMAND_ID, deliver, deliver.getTransactionID());
	}
}
