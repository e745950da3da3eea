/*
 * Classifies an MMS submit's send time against the current clock. Times not in the future are
 * Send_Now, times less than periodTime ahead are Effective_Transmission_Time, and later times are
 * Invalid_Time.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipSubmitMms;

/**
 * 彩信发送的时间的封装的时间
 * 
 */
public class SendTimeTypeMmsChecker implements ISendTimeTypeMmsChecker {

	/**
	 * The default is 86,400,000 ms, which is 24 hours; a sendTime of exactly now plus this value
	 * counts as invalid.
	 */
	private long periodTime = 24 * 3600 * 1000;

	@Override
	public SendTimeTypeEnum checkSendTimeType(CbipSubmitMms submit) {
		if (submit.getSendTime() > System.currentTimeMillis()) {
			if (submit.getSendTime() < (System.currentTimeMillis() + this.getPeriodTime()))
				return SendTimeTypeEnum.Effective_Transmission_Time;
			else
				return SendTimeTypeEnum.Invalid_Time;
		}
		return SendTimeTypeEnum.Send_Now;
	}

	public long getPeriodTime() {
		return periodTime;
	}

	public void setPeriodTime(long periodTime) {
		this.periodTime = periodTime;
	}

}
