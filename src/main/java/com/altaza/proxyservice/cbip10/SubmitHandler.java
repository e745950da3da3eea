/*
 * Forwards a submit from a logged-in CBIP 1.0 session to the configured submit receiver, tagged
 * with the client id, and writes the receiver's response back. A session without the
 * "clientID.login" attribute throws instead of replying.
 */
package com.altaza.proxyservice.cbip10;

import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.ISubmitReceiver;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * 处理登录后的submit消息。
 */
public class SubmitHandler implements MessageHandler<Standard_Submit>
{

    private ISubmitReceiver<Standard_Submit, Standard_Submit_Response> submitReceiver;

    public void handleMessage(IoSession session, Standard_Submit request) throws Exception
    {
        Standard_Login sl = (Standard_Login) session.getAttribute("clientID.login");
        if (sl == null)
        {
            throw new Exception("not login");
        }

        // The client id comes from the stored login, not from the submit message itself.
        Standard_Submit_Response response = submitReceiver.receive(request, sl.getClientID());
        session.write(response);
    }

    public void setSubmitReceiver(ISubmitReceiver<Standard_Submit, Standard_Submit_Response> submitReceiver)
    {
        this.submitReceiver = submitReceiver;
    }

}
