/*
 * Does the same job as the Deliver filter, but for Report objects. A Report for a client with an
 * open MO session is written through MoController. One whose client is unknown, has no MO session
 * or has a closing MO session goes to the TruncateCacheQueue, as does one whose send throws.
 * dealObject returns false only for null or non-Report input. The setters must supply the service,
 * the controller and the queue before use.
 */
package com.altaza.proxyservice.filter;

import com.altaza.base.persist.Report;
import com.altaza.proxyservice.MoController;
import com.altaza.proxyservice.socket.ClientSession;
import com.altaza.proxyservice.socket.ClientSessionService;
import com.altaza.queuekc.TruncateCacheQueue;
import com.techcenter.util.chain.ISimpleFilter;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendReportFilter implements ISimpleFilter {
	private final static Logger logger = LoggerFactory.getLogger(SendReportFilter.class);
	private ClientSessionService csService;
	private MoController moController;
	private TruncateCacheQueue queue;
	
	public boolean dealObject(Object object) {
		if (!isMatch(object))
			return false;
		Report report=(Report) object;
		try{
			// null here means the client is unknown or its MO session is absent or closing, so the
			// report is queued.
			ClientSession cs=this.getClientSession(report);
			if(cs==null){
				this.queue.send(report);
				return true;
			}
			IoSession moSession=cs.getMoSession();
			// The MO session is fetched a second time, so it can differ from the one checked
			// during the lookup.
			if(!isValid(moSession)){
				this.queue.send(report);
				return true;
			}
			this.moController.trySend(report, moSession, true);
		}catch(Exception e){
			if (logger.isErrorEnabled())
				logger.error(e.getMessage(), e);
			// An exception while sending still counts as handled: the report is queued and true is
			// returned.
			this.queue.send(report);
		}
		return true;
	}
	
	private ClientSession getClientSession(Report report){
		ClientSession cs = this.csService.getClientSession(report.getClientID());
		if(cs==null || cs.getMoSession()==null || cs.getMoSession().isClosing()){
			if (logger.isWarnEnabled())
				logger.warn("用户没有连接上来，发送失败，report={}", report);
			return  null;
		}
		return cs;
	}
	
	private boolean isValid(IoSession session){
		if(session==null || session.isClosing())
			return false;
		return true;
	}

	private boolean isMatch(Object object) {
		if (object == null)
			return false;
		if (!(object instanceof Report))
			return false;
		return true;
	}
	
	public void setCsService(ClientSessionService csService) {
		this.csService = csService;
	}

	/**
	 * @param moController the moController to set
	 */
	public void setMoController(MoController moController) {
		this.moController = moController;
	}

	/**
	 * @param queue the queue to set
	 */
	public void setQueue(TruncateCacheQueue queue) {
		this.queue = queue;
	}
}
