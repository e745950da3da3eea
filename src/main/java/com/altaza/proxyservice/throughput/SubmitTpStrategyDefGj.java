/*
 * Same throughput gate as the default strategy, except that the client skipping the counter is the
 * one given to setClientID, not a fixed 0. Any other client has its submit's destination count
 * passed to its counter with the maxSend limit from its verification record.
 */
package com.altaza.proxyservice.throughput;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.IApiSubmit;
import com.altaza.proxyservice.ClientCounterService;

public class SubmitTpStrategyDefGj implements ISubmitThroughputStrategy {
	
	private IClientVerifyService verifyService;
	private ClientCounterService counterService;
	/**
	 * This is 0 when never set, which matches the default strategy's bypass.
	 */
	private int clientID;

	@Override
	public boolean isAllow(IApiSubmit submit, int clientId) {
		if(clientId == clientID){
			return true;
		}
		
		ClientVerifyBase verify = verifyService.getVerify(clientId);
		
		int maxSpeed = verify.getMaxSend();
		
		if(counterService.getClientCounter(clientId).addMtTotalCount(submit.getDestMobileCount(), maxSpeed)){
		
			return true;
		}else{
		
			return false;
		}
	}

	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	public void setCounterService(ClientCounterService counterService) {
		this.counterService = counterService;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}
	
	
}
