package com.techcenter.msgqueue;

/** Takes the messages a queue hands out. */
public interface IMsgListener<T> {
	void onMessage(T msg);
}
