/*
 * Sends a Deliver to its client's MO session through MoController, and puts it on the
 * TruncateCacheQueue when the client has no open MO session or the send throws. dealObject returns
 * false only for null or non-Deliver input and true for every Deliver, whether it was sent or
 * queued. The three collaborators are injected through setters and must all be set before the
 * first dealObject call.
 */
package com.altaza.proxyservice.filter;

import com.altaza.base.persist.Deliver;
import com.altaza.proxyservice.MoController;
import com.altaza.proxyservice.socket.ClientSession;
import com.altaza.proxyservice.socket.ClientSessionService;
import com.altaza.queuekc.TruncateCacheQueue;
import com.techcenter.util.chain.ISimpleFilter;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendDeliverFilter implements ISimpleFilter {
	private final static Logger logger = LoggerFactory.getLogger(SendDeliverFilter.class);
	private ClientSessionService csService;
	private MoController moController;
	private TruncateCacheQueue queue;

	public boolean dealObject(Object object) {
		if (!isMatch(object))
			return false;
		Deliver deliver = (Deliver) object;
		try {
			// A null result covers an unknown client, a missing MO session and a closing MO
			// session; each case queues the deliver.
			ClientSession cs = this.getClientSession(deliver);
			if (cs == null) {
				this.queue.send(deliver);
				return true;
			}
			IoSession moSession = cs.getMoSession();
			// The session is read from cs again after the lookup, and ClientSession can swap or
			// clear it in between, so it is checked again.
			if (!isValid(moSession)) {
				this.queue.send(deliver);
				return true;
			}
			this.moController.trySend(deliver, moSession, true);
		} catch (Exception e) {
			if (logger.isErrorEnabled())
				logger.error(e.getMessage(), e);
			// Any exception from the lookup or the send also queues the deliver, and the method
			// still claims it by returning true.
			this.queue.send(deliver);
		}
		return true;
	}

	private ClientSession getClientSession(Deliver deliver) {
		ClientSession cs = this.csService.getClientSession(deliver.getClientID());
		// All three conditions count as "not connected", and each one logs a warning before null
		// is returned.
		if (cs == null || cs.getMoSession() == null || cs.getMoSession().isClosing()) {
			if (logger.isWarnEnabled())
				logger.warn("用户没有连接上来，发送失败，deliver={}", deliver);
			return null;
		}
		return cs;
	}

	private boolean isValid(IoSession session) {
		if (session == null || session.isClosing())
			return false;
		return true;
	}

	private boolean isMatch(Object object) {
		if (object == null)
			return false;
		if (!(object instanceof Deliver))
			return false;
		return true;
	}

	/**
	 * @param csService the csService to set
	 */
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
