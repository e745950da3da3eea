/*
 * Passes an MMS content message from a logged-in CBIP 2.0 session to the content receiver,
 * together with the client id of the stored login. It then writes the receiver's response back on
 * the same session. Without a stored login it throws, and nothing is written.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.protocol.cbip20.CbipContentMms;
import com.altaza.protocol.cbip20.CbipContentMmsResp;
import com.altaza.protocol.cbip20.CbipLogin;
import com.altaza.proxyservice.ISubmitReceiver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

public class Cbip20ContentMMSHandler implements MessageHandler<CbipContentMms>
{

    private ISubmitReceiver<CbipContentMms, CbipContentMmsResp> contentReceiver;

    public void handleMessage(IoSession session, CbipContentMms message) throws Exception
    {
        CbipLogin login = (CbipLogin) session.getAttribute("clientID.login");
        if (login == null)
        {
            throw new Exception("not login");
        }
        CbipContentMmsResp response = contentReceiver.receive(message, login.getClientID());
        session.write(response);

    }

    public void setContentReceiver(ISubmitReceiver<CbipContentMms, CbipContentMmsResp> contentReceiver)
    {
        this.contentReceiver = contentReceiver;
    }

}
