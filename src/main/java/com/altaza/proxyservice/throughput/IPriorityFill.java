/*
 * Contract for preparing a submit before it is stored: one overload per message type puts the
 * client id on the message and adjusts its priority by client level.
 */
package com.altaza.proxyservice.throughput;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitMms;

public interface IPriorityFill {

	public void fillSubmit(CbipSubmit submit, ClientVerifyBase clientVerify);

	public void fillSubmit(CbipSubmitMms submitMms,ClientVerifyBase verify);
	
	public void fillSubmit(Standard_Submit_MMS submitMms,ClientVerifyBase verify);

}
