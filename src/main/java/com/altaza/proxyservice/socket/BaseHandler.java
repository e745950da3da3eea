/*
 * Sets up each new MINA session with an idle time and socket buffer sizes. It closes sessions that
 * stay idle and, when a session closes, removes it from ClientSessionService. Traffic is logged at
 * debug level. Each override calls the superclass first, so codec and handler setup still runs.
 * The settings only affect sessions created after they are set, and csService must be set before
 * any registered session closes.
 */
package com.altaza.proxyservice.socket;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseHandler  extends IoHandlerAdapter {
	protected static final Logger logger = LoggerFactory.getLogger(BaseHandler.class);
	private int inBufferSize=4096;//接收缓冲区大小
	private int outBufferSize=4096;//发送缓冲区大小
	private int idleTime=30;//连接空闲时间
	private ClientSessionService csService=null;
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		//设置空闲时间
		session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, idleTime);
		//设置接收缓冲区和发送缓冲区大小
		((SocketSessionConfig) session.getConfig()).setReadBufferSize(inBufferSize);
    	((SocketSessionConfig) session.getConfig()).setSendBufferSize(outBufferSize);
	}
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		if(logger.isDebugEnabled())
			logger.debug("关闭session: @{}-{}",session.getRemoteAddress(),session.getLocalAddress());
		try{
			//清理session
			Integer clientId=(Integer)session.getAttribute("session.userId");
			if(clientId!=null){
				this.csService.removeSession(session);
				if(logger.isDebugEnabled())
					logger.debug("清理session成功，clientId: {}",clientId);
			}else{
				if(logger.isWarnEnabled())
					logger.warn("清理session失败，session并未正常连接");
			}
		}catch(Exception e){
			if(logger.isErrorEnabled())
				logger.error("",e);
		}
	}
	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		// Closes a session only from the second consecutive idle event. With idleTime 30 (MINA
		// counts seconds), that is after about 60 seconds without reads or writes.
		if(session.getIdleCount(IdleStatus.BOTH_IDLE)>1){
			if(logger.isWarnEnabled())
				logger.warn("session idle，关闭session");
			session.close(true);
		}
	}
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		Integer clientId=(Integer)session.getAttribute("session.userId");
		if (logger.isDebugEnabled()) 
		logger.debug("messageReceived @{}-@{}-@{}-@{}",new Object[]{session.getRemoteAddress(),session.getLocalAddress(),message,clientId});
		
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
		Integer clientId=(Integer)session.getAttribute("session.userId");
		if (logger.isDebugEnabled()) 
		logger.debug("messageSent @{}-@{}-@{}-@{}",new Object[]{session.getRemoteAddress(),session.getLocalAddress(),message,clientId});
	}
	/**
	 * @param inBufferSize the inBufferSize to set
	 */
	public void setInBufferSize(int inBufferSize) {
		this.inBufferSize = inBufferSize;
	}
	/**
	 * @param outBufferSize the outBufferSize to set
	 */
	public void setOutBufferSize(int outBufferSize) {
		this.outBufferSize = outBufferSize;
	}
	/**
	 * @param idleTime the idleTime to set
	 */
	public void setIdleTime(int idleTime) {
		this.idleTime = idleTime;
	}
	
	/**
	 * @param csService the csService to set
	 */
	public void setCsService(ClientSessionService csService) {
		this.csService = csService;
	}
	
}
