/*
 * Maps each client id to its ClientSession and issues unique session ids from an atomic counter.
 * putSession registers a connection and tags the IoSession with attributes, and removeSession
 * later reads them back to find the right ClientSession and id. BaseHandler uses the
 * "session.userId" tag to decide whether a closed session needs removal. getValidUserCount counts
 * clients that have a connected MT session.
 */
package com.altaza.proxyservice.socket;

import com.altaza.clientinfo.ClientVerifyBase;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientSessionService {
	private final static Logger logger = LoggerFactory.getLogger(ClientSessionService.class);
	private Map<Integer, ClientSession> clientSessionMap = new ConcurrentHashMap<Integer, ClientSession>();
	private AtomicLong alSessionId = new AtomicLong(0);

	public synchronized boolean putSession(ClientVerifyBase cv, int sessionType, IoSession session) {
		ClientSession cs = this.clientSessionMap.get(cv.getClientId());
		if (cs == null) {
			cs = new ClientSession();
			this.clientSessionMap.put(cv.getClientId(), cs);
		}
		// An id is used up even when registration fails, so the ids that stick can have gaps.
		long sessionId = this.alSessionId.incrementAndGet();
		if (cs.putSession(sessionId, sessionType, session, 100L)) {
			// Attributes are set only on success; an unregistered session keeps no userId, and
			// later removal treats that as unconnected.
			session.setAttribute("session.userId", cv.getClientId());
			session.setAttribute("session.sessionId", sessionId);
			session.setAttribute("session.protocolType", cv.getProtocolType());
			session.setAttribute(SocketConstants.SESSION_RETURNLEVEL, cv.getReturnLevel());
			return true;
		} else {
			return false;
		}
	}

	public boolean removeSession(IoSession session) {
		try {
			// Without a userId attribute the key is null. ConcurrentHashMap.get then throws
			// NullPointerException, which the catch turns into false.
			ClientSession cs = this.clientSessionMap.get(session.getAttribute("session.userId"));
			if (cs == null) {
				return false;
			} else {
				Long sessionId = (Long) session.getAttribute("session.sessionId");
				cs.removeSession(sessionId);
				return true;
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage(), e);
			}
			return false;
		}
	}

	public int getValidUserCount() {
		int count = 0;
		ClientSession cs;
		Map<Long, IoSession> mtSessionMap;
		for (Iterator<ClientSession> iter = this.clientSessionMap.values().iterator(); iter.hasNext();) {
			cs = iter.next();
			if (cs != null) {
				mtSessionMap = cs.getMtSessionMap();
				if (mtSessionMap != null) {
					for (Iterator<IoSession> isIter = mtSessionMap.values().iterator(); isIter.hasNext();) {
						IoSession session = isIter.next();
						// A client is counted once if any of its MT sessions is connected; break
						// stops the scan at the first one.
						if (session != null && session.isConnected()) {
							count++;
							break;
						}
					}
				}
			}
		}
		return count;
	}

	public ClientSession getClientSession(int clientId) {
		return this.clientSessionMap.get(clientId);
	}
}
