/*
 * Compares an SMS submit's send time, in milliseconds, with the current clock. A time not in the
 * future is Send_Now, a time less than periodTime ahead is Effective_Transmission_Time, and
 * anything further ahead is Invalid_Time.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipSubmit;

/**
 * 默认的sendTime设置检查实现，默认只允许一天之内的定时发送
 */
public class SendTimeTypeChecker implements ISendTimeTypeChecker{
	
	private long periodTime=24*3600*1000;

	@Override
	public SendTimeTypeEnum checkSendTimeType(CbipSubmit submit) {
		if(submit.getSendTime()>System.currentTimeMillis())
		{
			// Example with now=1000 and the default period: sendTime 5000 is effective, while
			// sendTime 86,401,000 is invalid because the bound is strict.
			if(submit.getSendTime()<(System.currentTimeMillis()+this.getPeriodTime()))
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
