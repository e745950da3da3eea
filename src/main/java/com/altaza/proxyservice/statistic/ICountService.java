/*
 * Lifecycle and counting contract for a counter that is fed values of type T.
 */
package com.altaza.proxyservice.statistic;

public interface ICountService<T> {
	public void init();

	public void destroy();

	public void addCount(T t);

	public void dayClear();
	/**
	 * 数据保存
	 */
	public void dataSave();

}
