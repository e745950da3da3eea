package com.altaza.protocol;

/**
 * Carries the transaction id that ties a pushed report or deliver to the client's response.
 */
public interface IApiDeliverResp extends IApiProtocol {
	public long getTransactionID();
}
