package com.altaza.proxyservice.statistic;

import java.util.HashMap;

/**
 * Per-ecId submit counters. getMtCount returns a copy of the map keyed by ecId.
 */
public interface IEcCountService {
	public void init();
	
	public void destroy();
	
	public void addCount(int ecId);
	
	public void addCount(int ecId, int mtCount);
	
	public void dayClear();
	/**
	 * 数据保存
	 */
	public void dataSave();

	public HashMap<Integer, EcCount> getMtCount();
}
