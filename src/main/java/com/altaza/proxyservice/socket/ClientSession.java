/*
 * Holds one client's connections: any number of MT sessions keyed by a session id, and at most one
 * live MO session. Registration and removal are synchronized and keep the MO id and the MO session
 * paired. The two send methods write a message and, when asked, wait up to awaitTime milliseconds
 * to report whether the write finished. The sends are not synchronized.
 */
package com.altaza.proxyservice.socket;

import com.altaza.protocol.IApiProtocol;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientSession {
	private final static Logger logger = LoggerFactory.getLogger(ClientSession.class);
	private Map<Long, IoSession> mtSessionMap = new ConcurrentHashMap<Long, IoSession>();
	private Long moSessionId = null; // 把MO session和第一个MT session做成一个链接
	private IoSession moSession = null;
	private long awaitTime = 100L;

	// 返回正确与否
	public synchronized boolean putSession(long sessionId, int sessionType, IoSession session, long awaitTime) {
		// Type 1 adds an MT session, type 2 sets the MO session, type 0 makes one session both,
		// and any other type is rejected. awaitTime changes only on success and when positive; for
		// example, passing 0 keeps the earlier value, 100.
		boolean flag = false;
		if (sessionType == 1) { // MT session
			mtSessionMap.put(sessionId, session);
			flag = true;
		} else if (sessionType == 2) { // MO session
			// A closing MO session may be replaced; only an open one blocks a second MO link.
			if (moSession != null && !moSession.isClosing()) {
				if (logger.isWarnEnabled())
					logger.warn("不能重复建立上行链接,RemoteAddress={}", moSession.getRemoteAddress());
			} else {
				moSession = session;
				moSessionId = sessionId;
				flag = true;
			}
		} else if (sessionType == 0) { // All Session
			if (moSession != null && !moSession.isClosing()) {
				if (logger.isWarnEnabled())
					logger.warn("不能重复建立上行链接,RemoteAddress={}", moSession.getRemoteAddress());
			} else {
				moSession = session;
				moSessionId = sessionId;
				mtSessionMap.put(sessionId, session);
				flag = true;
			}
		} else {
			if (logger.isWarnEnabled())
				logger.warn("该连接标志不正确, sessionType={}", sessionType);
			flag = false;
		}
		if (flag) {
			if (awaitTime > 0) {
				this.awaitTime = awaitTime;
			}
		}
		return flag;
	}

	public synchronized void removeSession(long sessionId) {
		// 释放mtSession
		IoSession mtSession = mtSessionMap.remove(sessionId);
		if (mtSession != null) {
			mtSession.close(true);
		}
		// 释放moSession
		if (moSessionId != null && moSessionId.longValue() == sessionId) {
			// This runs only when sessionId is the current MO id. A type 0 session sits in both
			// the map and the MO field, so it is closed here and in the map step above.
			moSession.close(true);
			moSession = null;
			moSessionId = null;
		}
	}

	public boolean sendFromMtSession(IApiProtocol message, boolean isJoin) throws Exception {
		boolean flag = false;
		if (mtSessionMap.size() == 0)
			throw new Exception("Session is null");
		Iterator<IoSession> iter = mtSessionMap.values().iterator();
		// Uses whichever entry the ConcurrentHashMap iterator gives first; that order is not
		// insertion order.
		IoSession session = iter.next();
		if (session == null || session.isClosing())
			throw new Exception("Session is null");
		else if (message == null)
			throw new Exception("Object Exception");
		WriteFuture wf = session.write(message);
		// With isJoin the result is whether the write finished within awaitTime. Without it, true
		// only means the write was queued.
		if (isJoin) {
			try {
				wf.awaitUninterruptibly(awaitTime);
				flag = wf.isWritten();
			} catch (Throwable e) {
				if(logger.isErrorEnabled())
					logger.error(e.getMessage(),e);
				flag=false;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	public boolean sendFromMoSession(IApiProtocol message, boolean isJoin) throws Exception {
		boolean flag = false;
		if (moSession == null || moSession.isClosing())
			throw new Exception("Session is null");
		else if (message == null)
			throw new Exception("Object Exception");
		WriteFuture wf = moSession.write(message);
		if (isJoin) {
			try {
				wf.awaitUninterruptibly(awaitTime);
				flag = wf.isWritten();
			} catch (Throwable e) {
				if(logger.isErrorEnabled())
					logger.error(e.getMessage(),e);
				flag=false;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * @return the mtSessionMap
	 */
	public Map<Long, IoSession> getMtSessionMap() {
		return mtSessionMap;
	}

	/**
	 * @return the moSession
	 */
	public IoSession getMoSession() {
		return moSession;
	}

	public boolean isConnect(IoSession session) {
		boolean flag = false;
		// The argument is ignored; only the MO session decides whether the client counts as
		// connected.
		if (this.moSession != null && !moSession.isClosing()) { // 查看用户时候连接,如果已经设置了上行链接并且没有被断开
			flag = true;
		}
		return flag;
	}
}
