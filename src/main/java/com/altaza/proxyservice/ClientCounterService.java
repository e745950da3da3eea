/*
 * Keeps one ClientCounter per client ID and runs a background thread that ticks once per second.
 * Each tick resets every counter's speed count. When the calendar day changes, the thread drops
 * all counters, so callers get fresh ones with zero totals. main is a short manual run that adds
 * MT counts for one client and prints the total.
 */
package com.altaza.proxyservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @name com.altaza.proxyservice ClientCounterService.java
 * @description 客户端计数器服务器，定时更新速度记录，和整天记录
 */
public class ClientCounterService implements Runnable
{

	private static final Logger logger = LoggerFactory
					.getLogger(ClientCounterService.class);

	private Map<Integer, ClientCounter> counterMap;
	/**
	 * Start time of the next tick; it advances by exactly 1000 per tick, so ticks stay on a fixed
	 * one-second grid.
	 */
	private AtomicLong time;
	private boolean running = true;
	/**
	 * SimpleDateFormat is not thread-safe; only the worker thread uses it.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Object lock = new Object();

	public ClientCounterService()
	{
		counterMap = new ConcurrentHashMap<Integer,ClientCounter>();
		time = new AtomicLong(System.currentTimeMillis());
		running = true;
	}

	public void init()
	{
		try
		{
			this.running = true;

			Thread thread = new Thread(this);
			thread.setName(this.getClass().getSimpleName());
			thread.start();
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled())
				logger.error(e.getMessage(), e);
		}
	}

	public void destroy()
	{
		// Sends no notify, so the thread exits after its current wait, which lasts at most one
		// second.
		this.running = false;
	}

	/**
	 * Synchronized so that two first callers for the same ID get the same counter instead of each
	 * putting its own.
	 */
	public synchronized ClientCounter getClientCounter(int clientId)
	{
		if (this.counterMap.get(clientId) == null)
		{
			ClientCounter counter = new ClientCounter();
			counterMap.put(clientId, counter);
		}

		return counterMap.get(clientId);
	}

	public void run()
	{
		Date date1 = new Date();
		time.set(System.currentTimeMillis());
		while (running)
		{
			try
			{
				// Example: with time 5000 and now 5300 the wait is 700 ms. If the loop falls
				// behind so that now passes time+1000, waitTime is not positive and the tick runs
				// at once to catch up.
				long waitTime = 1000 - System.currentTimeMillis()
								+ time.get();
				if (waitTime>0)
				{
					synchronized (lock)
					{
						lock.wait(waitTime);
					}
				}

				// 加一秒
				time.addAndGet(1000);

				Date now = new Date();
				// The day is compared as a yyyy-MM-dd string in the default time zone.
				boolean isNewDate = isNewDate(date1, now);
				if (isNewDate)
				{
					dataReset();
					date1 = now;
					// On a day change the speed reset is skipped for that tick, because the
					// cleared map holds no counters.
					continue;
				} else
				{
					speedReset();
				}

			}
			catch (Exception e)
			{
				if (logger.isErrorEnabled())
					logger.error(e.getMessage(), e);
			}
		}
	}

	private boolean isNewDate(Date oldDate, Date curDate)
	{
		String dateStr1 = dateFormat.format(oldDate);
		String dateStr2 = dateFormat.format(curDate);
		return !dateStr1.equals(dateStr2);
	}

	private void dataReset()
	{
		counterMap.clear();
	}

	private void speedReset()
	{
		Iterator<Integer> iter = counterMap.keySet().iterator();
		while (iter.hasNext())
		{
			ClientCounter counter = counterMap.get(iter.next());
			// The null check covers keys removed by a concurrent clear while the iteration is
			// running.
			if (counter != null)
			{
				counter.mtSpeedCountClear();
			}
		}
	}

	public static void main(String[] args){
		ClientCounterService service = new ClientCounterService();
		service.init();
		ClientCounter cc = service.getClientCounter(1);
		cc.addMtTotalCount(1, 200);
		cc = service.getClientCounter(1);
		cc.addMtTotalCount(1, 200);
		cc = service.getClientCounter(1);
		cc.addMtTotalCount(5, 200);
		System.out.println(cc.getTodayMtTotalCount());
	}

}
