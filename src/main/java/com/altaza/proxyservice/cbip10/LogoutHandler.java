package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.protocol.cbip10.Standard_Logout;
import com.altaza.protocol.cbip10.Standard_Logout_Resp;
import com.altaza.proxyservice.socket.ClientSessionService;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * Logs a client out by answering and closing the connection. A session that never logged in gets
 * an exception instead of a response.
 */
public class LogoutHandler implements MessageHandler<Standard_Logout>
{

    private ClientSessionService csService;

    public void handleMessage(IoSession session, Standard_Logout message) throws Exception
    {

        Standard_Login sl = (Standard_Login) session.getAttribute("clientID.login");
        if (sl == null)
        {
            throw new Exception("not login");
        }
        // BaseHandler.sessionClosed removes the session once the response is flushed: removing it
        // here would close it at once and lose the response.

        Standard_Logout_Resp slr = new Standard_Logout_Resp(message);
        session.write(slr);
        // close(false) lets the logout response flush before the session closes.
        session.close(false);

    }

    public void setCsService(ClientSessionService csService)
    {
        this.csService = csService;
    }

}
