/*
 * Holds entities in an unbounded linked list: send appends and receive takes from the front, first
 * in, first out. Two flags gate receiving. running is set by init or open and cleared by close or
 * destroy. receiveFlag is switched by stopReceive and startReceive. setListener builds and starts
 * one worker thread that passes receive results to the listener; without a listener, callers such
 * as ReportWriteHub poll receive directly.
 */
package com.altaza.proxyservice.task;

import com.altaza.base.IEntity;
import com.techcenter.msgqueue.IMsgListener;
import com.techcenter.msgqueue.IMsgQueue;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内存report队列
 */
public class ReportMemoryQueue<T extends IEntity> implements IMsgQueue<T> {

	private static final Logger log = LoggerFactory.getLogger(ReportMemoryQueue.class);

	// 该队列接收验证标志
	private boolean receiveFlag = true;
	private IMsgListener ltn = null;

	private String queueName = null; // 消息队列名称

	private boolean running = false; // 队列打开状态控制

	private Thread receiveWorker;

	private boolean initFlag = false;

	// 队列内部存储容器，信息实体存在
	private LinkedList<T> _list = new LinkedList<T>();

	public void init() {
		this.running = true;
	}

	@Override
	public synchronized void send(T message) {
		_list.add(message);
	}

	public void send(List<T> messageList) {
	}

	@Override
	public void send(T message, int priority) {
	}

	@Override
	public synchronized T receive() {
		try {
			// 队列未打开时不接收
			if (!checkRunningFlag())
				return null;

			// 接收被暂停时不接收
			if (!checkReceiveFlag())
				return null;

			return doReceive();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	public synchronized void setListener(IMsgListener ltn) {
		this.ltn = ltn;
		this.consumeInit();
		// Starts the worker that consumeInit has just built; building it needs a non-null
		// listener.
		this.receiveWorker.start();
	}

	public boolean isOpen() {
		return running;
	}

	public void open() {
		// Builds the worker if a listener is already set but does not start it; only setListener
		// starts the thread.
		this.consumeInit();
		this.running = true;
	}

	public void close() {
		running = false;
	}

	/**
	 * stopReceive:(停止接收数据). <br/>
	 */
	public void stopReceive() {
		this.receiveFlag = false;
	}

	public void startReceive() {
		this.receiveFlag = true;
	}

	public void setReceiveFlag(boolean receiveFlag) {
		this.receiveFlag = receiveFlag;
	}

	public int getQueueSize() {
		return this._list.size();
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	private boolean checkRunningFlag() {
		if (!running) {
			log.warn("没有打开队列");
			try {
				// This sleep runs inside synchronized receive, so producers calling send wait up
				// to two seconds while the queue is closed; the paused-receive check below works
				// the same way.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
		return running;
	}

	/**
	 * 队列退出
	 */
	public void destroy() {
		// Clearing initFlag ends the worker's loop after its current receive and lets consumeInit
		// build a new worker later.
		running = false;
		initFlag = false;
	}

	private boolean checkReceiveFlag() {
		if (!receiveFlag) {
			log.warn("队列接收被暂停");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
		}
		return receiveFlag;
	}

	/**
	 * The worker is built only once, when a listener is set. It passes every receive() result to the listener, null
	 * included, until destroy clears initFlag.
	 */
	private void consumeInit() {
		if (!this.initFlag) {
			if (ltn != null) {
				this.initFlag = true;
				receiveWorker = new Thread(new Runnable() {
					@Override
					public void run() {
						while (initFlag) {
							ltn.onMessage(receive());
						}
					}
				});
			}
		}
	}

	private T doReceive() {
		if (!_list.isEmpty()) {
			return _list.removeFirst();
		}
		return null;
	}

}
