package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipLogin;
import com.altaza.protocol.cbip20.CbipLogout;
import com.altaza.protocol.cbip20.CbipLogoutResp;
import com.altaza.proxyservice.socket.ClientSessionService;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * Ends a logged-in CBIP 2.0 session by replying with status 0 and closing. Without a
 * stored login it throws instead of replying.
 */
public class Cbip20LogoutHandler implements MessageHandler<CbipLogout>
{

    private ClientSessionService csService;

    public void handleMessage(IoSession session, CbipLogout message) throws Exception
    {
        CbipLogin login = (CbipLogin) session.getAttribute("clientID.login");
        if (login == null)
        {
            throw new Exception("not login");
        }
        // BaseHandler.sessionClosed removes the session once the response is flushed: removing it
        // here would close it at once and lose the response.

        CbipLogoutResp logoutResp = new CbipLogoutResp(message);
        logoutResp.setStatus(0);
        session.write(logoutResp);
        // close(false) lets the response flush before the session closes.
        session.close(false);

    }

    public void setCsService(ClientSessionService csService)
    {
        this.csService = csService;
    }

}
