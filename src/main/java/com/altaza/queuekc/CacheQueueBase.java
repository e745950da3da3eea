package com.altaza.queuekc;

import com.techcenter.msgqueue.IMsgListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An in-memory queue. Between init() and destroy() a worker thread hands each ready item to the listener (when
 * one is set). Items stay queued across destroy/init.
 */
public abstract class CacheQueueBase<T> {
	private final static Logger logger = LoggerFactory.getLogger(CacheQueueBase.class);

	protected static final long MAX_WAIT = 500;

	private IMsgListener<? super T> listener;
	private volatile Thread worker;

	/** The next ready item, waiting at most maxWait ms (under the queue's lock); null if none. */
	protected abstract T next(long maxWait) throws InterruptedException;

	public abstract int getQueueCount();

	public synchronized void init() {
		if (worker != null || listener == null)
			return;
		Thread t = new Thread(this::work, getClass().getSimpleName() + "-" + Integer.toHexString(System.identityHashCode(this)));
		t.setDaemon(true);
		worker = t;
		t.start();
	}

	public synchronized void destroy() {
		worker = null;
		notifyAll();
	}

	private void work() {
		while (worker == Thread.currentThread()) {
			try {
				T item = next(MAX_WAIT);
				if (item != null)
					listener.onMessage(item);
			} catch (InterruptedException e) {
				break;
			} catch (Throwable e) {
				if (logger.isErrorEnabled())
					logger.error(e.getMessage(), e);
			}
		}
	}

	public void setListener(IMsgListener<? super T> listener) {
		this.listener = listener;
	}
}
