/*
 * Runs the proxy service module's lifecycle over a network acceptor, an MO controller, three cache
 * queues, a backup resend task and three optional content table queues, all injected through
 * setters. pushEntity routes incoming entities: Reports and Delivers go to cacheQueue, Submits to
 * timerQueue. start binds and initialises the parts, pause and stop tear them down with resendRun
 * destroyed first, and resume restarts the core parts and reloads the cache. enterSubmit stores an
 * entity in the base module's hub and turns the hub's integer result into a boolean.
 */
package com.altaza.proxyservice;

import com.lxt.queuetbl.ReceiveControlBatchMsgQueue;
import com.altaza.base.IEntity;
import com.altaza.base.module.ModuleBase;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Submit;
import com.altaza.framework.base.FunctionStatus;
import com.altaza.queuekc.CacheQueue;
import com.altaza.queuekc.CacheQueueBase;

import org.apache.mina.core.service.IoAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PSModule extends ModuleBase {
	private final static Logger logger = LoggerFactory
			.getLogger(PSModule.class);

	private CacheQueue cacheQueue;
	private CacheQueueBase<?> backupQueue;
	private IoAcceptor acceptor;
	private MoController moController;
	private BackUpResendRunnable resendRun;
	private CacheQueue timerQueue;
	/**
	 * The three content table queues may be left unset; start, pause and stop check each for null
	 * before use.
	 */
	private ReceiveControlBatchMsgQueue<?> contentPassTblQueue;
	private ReceiveControlBatchMsgQueue<?> contentNopassTblQueue;
	private ReceiveControlBatchMsgQueue<?> contentTimeoutTblQueue;

	public ReceiveControlBatchMsgQueue<?> getContentPassTblQueue() {
		return contentPassTblQueue;
	}

	public void setContentPassTblQueue(
			ReceiveControlBatchMsgQueue<?> contentPassTblQueue) {
		this.contentPassTblQueue = contentPassTblQueue;
	}

	public ReceiveControlBatchMsgQueue<?> getContentNopassTblQueue() {
		return contentNopassTblQueue;
	}

	public void setContentNopassTblQueue(
			ReceiveControlBatchMsgQueue<?> contentNopassTblQueue) {
		this.contentNopassTblQueue = contentNopassTblQueue;
	}

	public ReceiveControlBatchMsgQueue<?> getContentTimeoutTblQueue() {
		return contentTimeoutTblQueue;
	}

	public void setContentTimeoutTblQueue(
			ReceiveControlBatchMsgQueue<?> contentTimeoutTblQueue) {
		this.contentTimeoutTblQueue = contentTimeoutTblQueue;
	}

	/**
	 * Always true.
	 */
	public boolean cacheNeedData() {
		return true;
	}

	/**
	 * Any other type, null included, fails both instanceof tests and is only logged.
	 */
	public void pushEntity(IEntity entity) {
		if ((entity instanceof Report) || (entity instanceof Deliver)) {
			cacheQueue.send(entity);
		} else if (entity instanceof Submit) {
			timerQueue.send(entity);
		} else {
			if (logger.isWarnEnabled()) {
				logger.warn("接口服务模块接收到了错误的对象,将丢弃: {}", entity);
			}
		}
	}

	public void init() throws Exception {
	}

	/**
	 * The acceptor is bound before the queues and resend task are initialised, and the optional
	 * content queues are opened only when injected. Status becomes START only after every init
	 * call returns, so an exception part way leaves the earlier status.
	 */
	public void start() throws Exception {
		acceptor.bind();
		moController.init();
		cacheQueue.init();
		backupQueue.init();
		timerQueue.init();
		resendRun.init();
		if (contentPassTblQueue != null)
			contentPassTblQueue.init();
		if (contentNopassTblQueue != null)
			contentNopassTblQueue.init();
		if (contentTimeoutTblQueue != null)
			contentTimeoutTblQueue.init();
		this.setStatus(FunctionStatus.START);
	}

	/**
	 * super.pause runs first, then resendRun is destroyed before the acceptor is unbound and the
	 * queues destroyed; the content queues are closed rather than destroyed.
	 */
	@Override
	public void pause() throws Exception {
		super.pause();
		resendRun.destroy();
		acceptor.unbind();
		moController.destroy();
		cacheQueue.destroy();
		backupQueue.destroy();
		timerQueue.destroy();
		if (contentPassTblQueue != null)
			contentPassTblQueue.close();
		if (contentNopassTblQueue != null)
			contentNopassTblQueue.close();
		if (contentTimeoutTblQueue != null)
			contentTimeoutTblQueue.close();
	}

	@Override
	public void stop() throws Exception {
		// Like pause, stop also closes the three content table queues; start opens them again.
		super.stop();
		resendRun.destroy();
		acceptor.unbind();
		moController.destroy();
		cacheQueue.destroy();
		backupQueue.destroy();
		timerQueue.destroy();
		if (contentPassTblQueue != null)
			contentPassTblQueue.close();
		if (contentNopassTblQueue != null)
			contentNopassTblQueue.close();
		if (contentTimeoutTblQueue != null)
			contentTimeoutTblQueue.close();
		this.setStatus(FunctionStatus.STOP);
	}

	/**
	 * Changes only the base module's state; the acceptor, controller and queues are left running.
	 */
	public void stops() throws Exception {
		super.stop();
	}

	/**
	 * Like stops, only the base pause runs; nothing is unbound or destroyed.
	 */
	public void pauses() throws Exception {
		super.pause();
	}

	/**
	 * Base resume plus a cache reload, without re-initialising the acceptor, controller or queues.
	 */
	public void resumes() throws Exception {
		super.resume();
		reloadCache();
	}

	/**
	 * Re-runs the init calls of start for the acceptor, controller, three cache queues and resend
	 * task, then reloads the cache; it does not call setStatus itself.
	 */
	@Override
	public void resume() throws Exception {
		super.resume();
		acceptor.bind();
		moController.init();
		cacheQueue.init();
		backupQueue.init();
		timerQueue.init();
		resendRun.init();
		reloadCache();
	}

	/**
	 * 消息进入HUB存储
	 */
	public boolean enterSubmit(IEntity entity, boolean cacheFlag) {
		// The hub's result 0 means success; any other code is logged with the entity and returned
		// as false.
		int result = getHub().enter(entity, cacheFlag);
		if (result == 0) {
			return true;
		} else {
			if (logger.isWarnEnabled()) {
				logger.warn("enterSubmit{},result{}", entity.toString(), result);
			}
			return false;
		}
	}

	///////////////////// 属性的Set注入，配置驱动的获取属性的设置
	public void setCacheQueue(CacheQueue cacheQueue) {
		this.cacheQueue = cacheQueue;
	}

	public void setBackupQueue(CacheQueueBase<?> backupQueue) {
		this.backupQueue = backupQueue;
	}

	public void setAcceptor(IoAcceptor acceptor) {
		this.acceptor = acceptor;
	}

	public void setMoController(MoController moController) {
		this.moController = moController;
	}

	public void setResendRun(BackUpResendRunnable resendRun) {
		this.resendRun = resendRun;
	}

	public void setTimerQueue(CacheQueue timerQueue) {
		this.timerQueue = timerQueue;
	}
}
