/*
 * Default throughput gate. Client id 0 always passes. For any other client, the submit's
 * destination count is passed to that client's counter together with the maxSend limit from its
 * verification record, and the counter's answer is the decision.
 */
package com.altaza.proxyservice.throughput;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.IApiSubmit;
import com.altaza.proxyservice.ClientCounterService;

public class SubmitTpStrategyDef implements ISubmitThroughputStrategy {
	
	private IClientVerifyService verifyService;
	private ClientCounterService counterService;

	@Override
	public boolean isAllow(IApiSubmit submit, int clientId) {
		if(clientId == 0){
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

}
