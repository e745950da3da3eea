/*
 * Immutable value passed to StandardCountService.addCount; its type, amount and outcome together
 * choose which counter grows and by how much.
 */
package com.altaza.proxyservice.statistic;

/**
*接口服务底层计数实现类计数参数对象
*/
public class StandardCountParam {
	private MsgType msgType;
	private int count;
	private MsgStatus msgStatus;
	
	public StandardCountParam(MsgType msgType, int count, MsgStatus msgStatus){
		this.msgType = msgType;
		this.count = count;
		this.msgStatus = msgStatus;
	}

	public MsgType getMsgType() {
		return msgType;
	}

	public int getCount() {
		return count;
	}

	public MsgStatus getMsgStatus() {
		return msgStatus;
	}
}
