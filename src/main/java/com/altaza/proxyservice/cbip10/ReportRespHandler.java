package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Report_Resp;
import com.altaza.proxyservice.MoController;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * Passes each report response from the client to the MO controller, with no login check on the
 * session.
 */
public class ReportRespHandler implements MessageHandler<Standard_Report_Resp>
{

    private MoController moController;

    public void handleMessage(IoSession session, Standard_Report_Resp message) throws Exception
    {
        moController.onReply(message);
    }

    public void setMoController(MoController moController)
    {
        this.moController = moController;
    }

}
