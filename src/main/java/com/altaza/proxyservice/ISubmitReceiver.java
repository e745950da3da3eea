package com.altaza.proxyservice;

import com.altaza.protocol.IApiSubmit;
import com.altaza.protocol.IApiSubmitResp;

/**
 * 定义一个 submit 消息接收器
 */
public interface ISubmitReceiver<P1 extends IApiSubmit, P2 extends IApiSubmitResp> {
    /**
     * 接收提交包，并返回响应包
     * 
     * @param p1
     *            提交包
     * @param level
     *            回执级别
     * @return 响应包
     */
    public P2 receive(P1 p1, int level);
}
