package com.altaza.queuekc;

import com.altaza.base.IEntity;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Queues entity sids and hands each (a Long) to the listener: a Submit's once its send time (lxt
 * seconds, 0 = now) has come, any other at once, in the order sent. A sid already queued is not
 * queued twice.
 */
public class CacheQueue extends CacheQueueBase<Long> {
	// {due lxt time, order, sid}
	private final PriorityQueue<long[]> queue = new PriorityQueue<long[]>((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[1], b[1]));
	private final Set<Long> queued = new HashSet<Long>();
	private long order;

	public void send(IEntity entity) {
		if (entity == null)
			return;
		int due = entity instanceof Submit ? ((Submit) entity).getSendTime() : 0;
		send(entity.sid(), due);
	}

	/** Queues sid to be handed out once Timestamp.nowLxt() reaches due. */
	public synchronized void send(long sid, int due) {
		if (!queued.add(sid))
			return;
		queue.add(new long[] { due, order++, sid });
		notifyAll();
	}

	@Override
	protected synchronized Long next(long maxWait) throws InterruptedException {
		long[] head = queue.peek();
		if (head == null) {
			wait(maxWait);
			return null;
		}
		long waitMs = (head[0] - Timestamp.nowLxt()) * 1000L;
		if (waitMs > 0) {
			wait(Math.min(waitMs, maxWait));
			return null;
		}
		queue.poll();
		queued.remove(head[2]);
		return head[2];
	}

	@Override
	public synchronized int getQueueCount() {
		return queue.size();
	}
}
