package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipDeliverResp;
import com.altaza.proxyservice.MoController;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/*
 * 处理接受确认消息
 * */
public class Cbip20DeliverRespHandler implements MessageHandler<CbipDeliverResp>
{

    private MoController moController;

    /**
     * Hands the delivery acknowledgement to the MO controller. A session without a stored login
     * throws instead.
     */
    public void handleMessage(IoSession session, CbipDeliverResp resp) throws Exception
    {
        if (session.getAttribute("clientID.login") == null)// not login
            throw new Exception("not login");
        moController.onReply(resp);
    }

    public void setMoController(MoController moController)
    {
        this.moController = moController;
    }

}
