/*
 * Classifies an SMS submit's send time as one SendTimeTypeEnum value.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipSubmit;

/**
 * 校验短信的发送时间
 *
 */
public interface ISendTimeTypeChecker {

	public SendTimeTypeEnum checkSendTimeType(CbipSubmit submit);
}
