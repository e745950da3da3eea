package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.ReportBase;

/**
 * CBIP 2.0 status report pushed to a client; body as ReportBase.
 */
public class CbipReport extends ReportBase {
	public static final int COMMAND_ID = 0x00020007;

	public CbipReport() {
		super(COMMAND_ID);
	}
}
