/*
 * Classifies an MMS submit's send time as one SendTimeTypeEnum value.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipSubmitMms;

/**
 * 校验彩信发送的时间
 *
 */
public interface ISendTimeTypeMmsChecker {
	
	public SendTimeTypeEnum checkSendTimeType(CbipSubmitMms submit);

}
