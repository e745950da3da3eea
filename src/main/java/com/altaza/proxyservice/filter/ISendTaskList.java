package com.altaza.proxyservice.filter;

import com.altaza.protocol.IApiSubmit;

/**
 * Takes an uplink submit to be placed at a given position; the boolean result tells the caller
 * whether it was taken.
 */
public interface ISendTaskList{
	/**
	 * @param ia 上行发送消息的内容
	 * @param position 添加的位置
	 * @return true表示添加成功，false表示没添加
	 **/
	public boolean write(IApiSubmit ia,int position);
}
