/*
 * Holds one client's counters: daily totals for MT, status reports and MO, plus a per-interval MT
 * count that enforces a submit speed limit. mtSpeedCountClear is called once per interval to
 * publish the last interval's count as mtSpeed.
 */
package com.altaza.proxyservice;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @name com.altaza.proxyservice ClientCounter.java
 * @description 客户端计数器
 */
public class ClientCounter
{
	// 速率
	private int mtSpeed = 0;
	// MT提交速度计数
	private AtomicInteger aMtSpeedCount = new AtomicInteger();
	// MT提交计数
	private AtomicInteger aTodayMtTotalCount = new AtomicInteger();
	// 回执计数
	private AtomicInteger aTodayReportCount = new AtomicInteger();
	// MO计数
	private AtomicInteger aTodayMoTotalCount = new AtomicInteger();

	/**
	 * Makes the limit check and both increments a single step, so concurrent callers cannot
	 * together exceed maxSpeed.
	 */
	private Object mtCountLock = new Object();

	public ClientCounter(){
	}

	public void clear()
	{
		// Resets only the daily totals; the speed count and mtSpeed are left as they are.
		this.aTodayMtTotalCount.set(0);
		this.aTodayReportCount.set(0);
		this.aTodayMoTotalCount.set(0);
	}

	public void mtSpeedCountClear()
	{
		// Takes the snapshot and resets the count in one atomic step, so no increment is lost
		// between them.
		this.mtSpeed = this.aMtSpeedCount.getAndSet(0);
	}

	/**
	 * @param mtCountInc
	 * @param maxSpeed
	 * @return 超过返回false，否则返回true
	 */
	public boolean addMtTotalCount(int mtCountInc,int maxSpeed)
	{
		synchronized (mtCountLock) {
			// Example: with 198 counted, an increment of 5 and a max of 200, 203 > 200 returns
			// false and nothing is counted; an increment of 2 reaches 200 and is accepted.
			if (this.aMtSpeedCount.get()+mtCountInc > maxSpeed)
			{
				return false;
			}

			this.aMtSpeedCount.addAndGet(mtCountInc);
			this.aTodayMtTotalCount.addAndGet(mtCountInc);
			return true;
		}
	}
	public void addMoTotalCount(int moCountInc)
	{
		this.aTodayMoTotalCount.addAndGet(moCountInc);
	}

	public void addReportTotalCount(int reportCountInc)
	{
		this.aTodayReportCount.addAndGet(reportCountInc);
	}

	public int getMtSpeed()
	{
		return mtSpeed;
	}

	public int getTodayMtTotalCount()
	{
		return aTodayMtTotalCount.get();
	}

	public int getTodayReportCount()
	{
		return aTodayReportCount.get();
	}

	public int getTodayMoTotalCount()
	{
		return aTodayMoTotalCount.get();
	}


}
