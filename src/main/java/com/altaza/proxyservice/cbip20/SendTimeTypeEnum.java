/*
 * Lists the three outcomes a send-time check can return.
 */
package com.altaza.proxyservice.cbip20;

public enum SendTimeTypeEnum {
	
	Effective_Transmission_Time,
	
	Invalid_Time,
	
	Send_Now
}
