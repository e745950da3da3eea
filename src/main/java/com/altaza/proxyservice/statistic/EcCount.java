/*
 * Pairs one ecId with a running submit count held in an AtomicInteger, so concurrent additions
 * need no outside locking.
 */
package com.altaza.proxyservice.statistic;

import java.util.concurrent.atomic.AtomicInteger;

public class EcCount {
	private int ecId;
	private AtomicInteger mtCount = new AtomicInteger();
	
	public EcCount() {
	}

	public EcCount(int ecId) {
		this.ecId = ecId;
	}

	public int getEcId() {
		return ecId;
	}

	public void setEcId(int ecId) {
		this.ecId = ecId;
	}

	public int getMtCount() {
		return mtCount.get();
	}

	public void addMtCount(int count) {
		mtCount.addAndGet(count);
	}
}
