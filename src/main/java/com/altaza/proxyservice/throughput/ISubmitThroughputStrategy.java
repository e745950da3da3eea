/*
 * Decides whether a client may send this submit now.
 */
package com.altaza.proxyservice.throughput;

import com.altaza.protocol.IApiSubmit;

public interface ISubmitThroughputStrategy {

	public boolean isAllow(IApiSubmit submit, int clientId);

}
