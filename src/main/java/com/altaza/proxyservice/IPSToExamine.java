/*
 * Declares the hand-off of a submitted message to review or storage, returning a CBIP20 submit
 * response.
 */
package com.altaza.proxyservice;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;

/**
 * 与审核之间的协作,或内容入库
 */
public interface IPSToExamine {
    
    public CbipSubmitResp saveContent(SMSContentKCEntity entity,CbipSubmit cbipSubmit,ClientVerifyBase clientInfo);
}
