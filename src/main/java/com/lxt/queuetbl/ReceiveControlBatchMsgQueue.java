package com.lxt.queuetbl;

import com.altaza.queuekc.TruncateCacheQueue;

/**
 * An optional content-table queue of a module: an in-memory queue that runs between init() and
 * close().
 */
public class ReceiveControlBatchMsgQueue<T> extends TruncateCacheQueue {
	public void close() {
		destroy();
	}
}
