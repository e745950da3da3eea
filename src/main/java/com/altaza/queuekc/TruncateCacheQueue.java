package com.altaza.queuekc;

import com.altaza.base.IEntity;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue of sids: the holders take them with receive() (or a listener, when
 * one is set).
 */
public class TruncateCacheQueue extends CacheQueueBase<Long> {
	private final ArrayDeque<Long> queue = new ArrayDeque<Long>();

	public void send(IEntity entity) {
		if (entity != null)
			send(entity.sid());
	}

	public synchronized void send(long sid) {
		queue.addLast(sid);
		notifyAll();
	}

	/** The next sid, or null when the queue is empty. */
	public synchronized Long receive() {
		return queue.pollFirst();
	}

	@Override
	protected synchronized Long next(long maxWait) throws InterruptedException {
		if (queue.isEmpty())
			wait(maxWait);
		return queue.pollFirst();
	}

	@Override
	public synchronized int getQueueCount() {
		return queue.size();
	}
}
