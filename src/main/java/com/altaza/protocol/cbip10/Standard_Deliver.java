package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.DeliverBase;

/**
 * CBIP 1.0 / CSA uplink message pushed to a client; body as DeliverBase.
 */
public class Standard_Deliver extends DeliverBase {
	public static final int COMMAND_ID = 0x00000008;

	public Standard_Deliver() {
		super(COMMAND_ID);
	}
}
