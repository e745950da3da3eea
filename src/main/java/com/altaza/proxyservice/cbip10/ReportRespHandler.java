package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Report_Resp;
import com.altaza.proxyservice.MoController;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * Passes each report response from a logged-in client to the MO controller; a session without a
 * login throws.
 */
public class ReportRespHandler implements MessageHandler<Standard_Report_Resp>
{

    private MoController moController;

    public void handleMessage(IoSession session, Standard_Report_Resp message) throws Exception
    {
        if (session.getAttribute("clientID.login") == null)// not login
            throw new Exception("not login");
        moController.onReply(message);
    }

    public void setMoController(MoController moController)
    {
        this.moController = moController;
    }

}
