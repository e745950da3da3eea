package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.DeliverBase;

/**
 * CBIP 2.0 uplink message pushed to a client; body as DeliverBase.
 */
public class CbipDeliver extends DeliverBase {
	public static final int COMMAND_ID = 0x00020008;

	public CbipDeliver() {
		super(COMMAND_ID);
	}
}
