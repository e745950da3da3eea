package com.lxt.queuetbl;

import com.altaza.queuekc.CacheQueueBase;
import com.techcenter.msgqueue.IMsgQueue;

import java.util.ArrayDeque;

/**
 * An in-memory message queue: taken with receive(), or handed to the listener between init()
 * and close(). send with a priority above 0 puts the message at the head.
 */
public class ReceiveControlBatchMsgQueue<T> extends CacheQueueBase<T> implements IMsgQueue<T> {
	private final ArrayDeque<T> queue = new ArrayDeque<T>();

	@Override
	public synchronized void send(T message) {
		send(message, 0);
	}

	@Override
	public synchronized void send(T message, int priority) {
		if (message == null)
			return;
		if (priority > 0)
			queue.addFirst(message);
		else
			queue.addLast(message);
		notifyAll();
	}

	@Override
	public synchronized T receive() {
		return queue.pollFirst();
	}

	public void close() {
		destroy();
	}

	@Override
	protected synchronized T next(long maxWait) throws InterruptedException {
		if (queue.isEmpty())
			wait(maxWait);
		return queue.pollFirst();
	}

	@Override
	public synchronized int getQueueCount() {
		return queue.size();
	}
}
