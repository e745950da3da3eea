/*
 * Answers a CBIP 2.0 keep-alive with an acknowledgement built from the request. It does so only
 * when the session has a login stored under "clientID.login"; otherwise it throws without
 * replying.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipActive;
import com.altaza.protocol.cbip20.CbipActiveResp;
import com.altaza.protocol.cbip20.CbipLogin;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class Cbip20ActiveHandler implements MessageHandler<CbipActive>
{

    public void handleMessage(IoSession session, CbipActive message) throws Exception
    {
        CbipLogin login = (CbipLogin) session.getAttribute("clientID.login");
        // 是否已经登陆过
        if (login == null)
        {
            throw new Exception("not login");
        }

        // 回复连接确认
        CbipActiveResp res = new CbipActiveResp(message);
        session.write(res);
    }

}
