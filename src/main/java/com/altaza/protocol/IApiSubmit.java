package com.altaza.protocol;

/**
 * A submit from a client.
 */
public interface IApiSubmit extends IApiProtocol {
	public int getDestMobileCount();
}
