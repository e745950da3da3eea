package com.techcenter.msgqueue;

public interface IMsgQueue<T> {
	void send(T message);

	/** Queues with a priority: a higher one is handed out earlier. */
	void send(T message, int priority);

	/** The next message, or null when there is none. */
	T receive();
}
