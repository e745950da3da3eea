/*
 * Prints the received submit and client ID to standard output and answers with a new
 * ApiSubmitRespDemo, without inspecting the submit.
 */
package com.altaza.proxyservice;

import com.altaza.protocol.ApiSubmitDemo;
import com.altaza.protocol.ApiSubmitRespDemo;

public class SubmitReceiverDemo implements ISubmitReceiver<ApiSubmitDemo, ApiSubmitRespDemo> {

	@Override
	public ApiSubmitRespDemo receive(ApiSubmitDemo submit, int clientId) {
		
		System.out.println("submit="+submit.toString());
		System.out.println("clientId=" + clientId);
		
		ApiSubmitRespDemo resp = new ApiSubmitRespDemo();
		return resp;
	}

}
