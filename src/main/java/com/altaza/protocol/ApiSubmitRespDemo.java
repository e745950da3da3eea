package com.altaza.protocol;

import com.altaza.protocol.common.Standard_Head;

/**
 * The answer of SubmitReceiverDemo; not on the wire.
 */
public class ApiSubmitRespDemo extends Standard_Head implements IApiSubmitResp {
	public ApiSubmitRespDemo() {
		super(0);
	}
}
