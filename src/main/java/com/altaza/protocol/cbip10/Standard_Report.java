package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.ReportBase;

/**
 * CBIP 1.0 status report pushed to a client (also the old CSA form); body as ReportBase.
 */
public class Standard_Report extends ReportBase {
	public static final int COMMAND_ID = 0x00000007;

	public Standard_Report() {
		super(COMMAND_ID);
	}
}
