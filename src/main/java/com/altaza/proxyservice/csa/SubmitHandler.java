/*
 * Handles a CSA or CBIP 1.0 Standard_Submit on a MINA session. The session must already carry a
 * login. Long text in format 0x0f is moved to format 0x20, then the submit goes to the receiver
 * with the login's client ID. The session's protocol type and return level decide which reply, if
 * any, is written back.
 */
package com.altaza.proxyservice.csa;

import com.altaza.protocol.ProtocolType;
import com.altaza.protocol.cbip10.Standard_Inner_Response;
import com.altaza.protocol.cbip10.Standard_Login;
import com.altaza.protocol.cbip10.Standard_Response;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Resp;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.proxyservice.socket.SocketConstants;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.handler.demux.MessageHandler;

/**
 * CSA短信提交handler
 *
 */
public class SubmitHandler implements MessageHandler<Standard_Submit> {

	private ISubmitReceiver<Standard_Submit, Standard_Submit_Response> submitReceiver;

	@Override
	public void handleMessage(IoSession session, Standard_Submit request)
			throws Exception {
		Standard_Login sl = (Standard_Login) session
				.getAttribute("clientID.login");
		if (sl == null)// not login
		{
			throw new Exception("not login");
		}

		// Example: a 71-character message in format 0x0f becomes 0x20, while 70 characters or
		// fewer, or null content, keep 0x0f.
		if(request.getMessageFormat()==0x0f)
		{
			String msg = request.getContentString();
			if(msg!=null&&msg.length()>70)
			{
				request.setMessageFormat((short)0x20);
				request.setContentString(msg);
			}
		}
		Standard_Submit_Response response = submitReceiver.receive(request,
				sl.getClientID());

		// The session must carry "session.protocolType"; a missing value fails the Integer
		// unboxing with a NullPointerException.
		int protocolType = (Integer) session
				.getAttribute("session.protocolType");

		// CSA sessions get a reply shaped by their return level, and every other protocol receives
		// the Standard_Submit_Response unchanged.
		if (ProtocolType.CSA.getTypeId() == protocolType) {
			// CSA sessions must also carry the return-level attribute, since it is unboxed the
			// same way.
			int returnLevel = (Integer) session
					.getAttribute(SocketConstants.SESSION_RETURNLEVEL);
			// Bit 0x01 takes precedence over 0x02. A return level of 3 writes only a
			// Standard_Submit_Resp, 2 writes a Standard_Response, and 0 or 4 writes nothing.
			if ((returnLevel & 0x01) == 0x01)
			{
				Standard_Submit_Resp submitresp = new Standard_Submit_Resp(
						response);
				session.write(submitresp);
			}
			else if((returnLevel & 0x02) == 0x02){
				Standard_Response resp = createResponse(response);
				session.write(resp);
			}
		} else {
			session.write(response);
		}
	}

	/**
	 * Reduces the receiver's response to its sequence ID and command status, with the status
	 * stored as the state.
	 */
	private Standard_Response createResponse(
			Standard_Submit_Response response) {

		Standard_Response resp = new Standard_Response();
		resp.setSequenceId(response.getSequenceId());
		resp.setState(response.getCommandStatus());
		return resp;
	}

	/**
	 * Builds an inner response addressed from the logged-in client to client 0. Both timestamps
	 * are the current time, the message ID is the source sequence ID as text, and the send count
	 * is 0 with both packet counts 1.
	 */
	private Standard_Inner_Response createInnerResp(Standard_Login sl,
			Standard_Submit_Response response) {

		Standard_Inner_Response innerResp = new Standard_Inner_Response();
		innerResp.setSequenceId(response.getSequenceId());
		innerResp.setCommandStatus(response.getCommandStatus());
		innerResp.setDesClientID(0);
		innerResp.setSrcClientID(sl.getClientID());
		innerResp.setReceiveTime(System.currentTimeMillis());
		innerResp.setSendTime(System.currentTimeMillis());
		innerResp.setSendCount((short) 0);
		innerResp.setMessageID(String.valueOf(response.getSrcSequenceId()));
		innerResp.setState(response.getCommandStatus());
		innerResp.setPkTotal(Short.valueOf("1"));
		innerResp.setPkUserCount(Short.valueOf("1"));
		return innerResp;
	}

	public void setSubmitReceiver(
			ISubmitReceiver<Standard_Submit, Standard_Submit_Response> submitReceiver) {
		this.submitReceiver = submitReceiver;
	}
}
