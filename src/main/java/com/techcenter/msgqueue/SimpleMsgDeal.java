package com.techcenter.msgqueue;

import com.techcenter.util.chain.SimpleMsgChain;

/**
 * A filter chain that listens to a queue: each message runs through the chain. It takes any
 * Object, so a subclass may check and convert the message in its own onMessage(Object).
 */
public class SimpleMsgDeal<T> extends SimpleMsgChain<T> implements IMsgListener<Object> {

	@SuppressWarnings("unchecked")
	public void onMessage(Object msg) {
		chainExecute((T) msg);
	}
}
