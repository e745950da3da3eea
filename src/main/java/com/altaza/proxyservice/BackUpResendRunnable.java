/*
 * Periodically drains a backup queue of message IDs, reloads each entity from the module hub,
 * drops the ones that are expired or barred from return, and passes the rest to the inherited
 * responsibility chain. init starts one named worker thread that executes run. destroy clears the
 * running flag and notifies the shared lock, so a sleeping pass wakes and the loop exits. Each
 * pass pushes a 0 marker into the queue, reads until it gets 0 or null, then sleeps
 * receiveWaitTime minutes on the lock. The setters must supply the module, queue, services and
 * errMap before init is called.
 */
package com.altaza.proxyservice;

import com.altaza.base.IEntity;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.util.Timestamp;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.proxyservice.statistic.MsgStatus;
import com.altaza.proxyservice.statistic.MsgType;
import com.altaza.proxyservice.statistic.StandardCountParam;
import com.altaza.proxyservice.statistic.StandardCountService;
import com.altaza.queuekc.TruncateCacheQueue;
import com.techcenter.util.chain.SimpleMsgChain;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @name com.altaza.proxyservice BackUpResendRunnable.java
 * @description 接口服务备份队列执行回传的线程类。客户端无效、数据已超时、状态码禁止回传或客户端禁止返回的，
 *              一律做丢弃处理。
 */
public class BackUpResendRunnable
				extends SimpleMsgChain<IEntity>
				implements Runnable
{
	private static final Logger logger = LoggerFactory
					.getLogger(BackUpResendRunnable.class);
	private PSModule module;
	private IClientVerifyService verifyService;
	private TruncateCacheQueue queue;
	private StandardCountService countService;
	/**
	 * Minutes to sleep between passes; the default 60 gives a wait of 60*60*1000 = 3,600,000 ms.
	 */
	private int receiveWaitTime = 60;
	/**
	 * Written by init and destroy from the caller's thread and read by the worker thread.
	 */
	private boolean running = false;
	/**
	 * Shared monitor: run waits on it between passes, and destroy notifies it to cut the sleep
	 * short.
	 */
	private Object lock = new Object();

	/**
	 * Error codes whose reports are discarded instead of returned; only the keys are checked, and
	 * the map must be set before the first report arrives.
	 */
	private Map<String, String> errMap = null;

	/**
	 * Age limit in hours; it is compared against timeOut*60*60, so the default 72 gives a
	 * threshold of 259,200.
	 */
	private int timeOut = 72;

	public void init()
	{
		this.running = true;

		Thread t = new Thread(this);
		// The name joins the module ID and the class name, for example
		// "ModuleID:3-BackUpResendRunnable".
		t.setName(new StringBuilder("ModuleID:").append(module.getId()).append("-")
						.append(this.getClass().getSimpleName()).toString());
		t.start();
	}

	public void destroy()
	{
		this.running = false;

		try
		{
			// 可能处于等待或者休眠状态，先激活，然后让它自动退出
			synchronized (lock)
			{
				lock.notify();
			}
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled())
				logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void run()
	{
		if (logger.isInfoEnabled())
			logger.info("接口服务备份队列执行回传线程启动");

		while (this.running)
		{
			try
			{
				boolean endFlag = false;
				// Enqueues the 0 marker that the inner loop treats as the end of this pass.
				queue.send(0L);
				if (logger.isInfoEnabled())
					logger.info("接口服务备份队列执行回传操作开始");

				long receiveCount = 0;

				IEntity entity;

				while (this.running && !endFlag)
				{
					Long sidL = queue.receive();

					// Null or 0 ends the pass and leads to the sleep below; receiveCount logs how
					// many IDs were taken in this pass.
					if (sidL == null || sidL == 0L)
					{
						if (logger.isInfoEnabled())
							logger.info(new StringBuffer(
											"接口服务备份队列取出的sid：").append(sidL)
											.append("，标志结束；本次取出数据个数：")
											.append(receiveCount).append("，队列当前总数：")
											.append(queue.getQueueCount()).toString());

						endFlag = true;
						continue;
					}

					receiveCount++;

					long sidNo = sidL;
					// Loads the entity by its sid; a null result is only logged and skipped, and
					// the hub is not asked to discard anything.
					entity = module.getHub().read(sidNo, true);

					if (entity == null)
					{
						if (logger.isWarnEnabled())
							logger.warn("没有获取到entity对象，丢弃不处理，sidNo={}", sidNo);

						continue;
					}

					if (isOver(entity))
					{
						if (logger.isErrorEnabled())
							logger.warn("待回传的数据已过期，丢弃，entity={}", entity);
						// Expired or rejected entities go to the hub's discard instead of down the
						// chain.
						this.module.getHub().discard(entity);

						continue;
					}

					// 执行责任链中的具体业务
					this.chainExecute(entity);
				}
			}
			catch (Exception e)
			{
				// Any exception ends only the current pass; the outer loop still sleeps and then
				// runs a new pass.
				if (logger.isErrorEnabled())
					logger.error(e.getMessage(), e);
			}

			if (logger.isInfoEnabled())
				logger.info("接口服务备份队列执行回传操作结束，将休眠{}分钟", this.receiveWaitTime);

			synchronized (lock)
			{
				try
				{
					// The flag is checked inside the lock, so a destroy that already sent its
					// notify does not leave the thread waiting the full interval.
					if (this.running)
						lock.wait(this.receiveWaitTime * 60 * 1000);
				}
				catch (InterruptedException ie)
				{}
			}
		}

		if (logger.isInfoEnabled())
			logger.info("接口服务备份队列执行回传线程销毁");
	}

	/**
	 * Any entity that is not a Report is cast and checked as a Deliver.
	 */
	private boolean isOver(IEntity entity)
	{
		if (entity instanceof Report)
		{
			return isOver((Report) entity);
		}
		else
		{
			return isOver((Deliver) entity);
		}
	}

	private boolean isOver(Report report)
	{
		boolean overFlag = false;
		// Reports with a client ID of 1 or below are discarded; the Deliver check discards only
		// IDs below 1.
		if (report.getClientID() <= 1)
		{
			overFlag = true;
		}
		else if ((Timestamp.nowLxt() - report.getReportRecvTime()) > (this.timeOut * 60 * 60))
		{
			overFlag = true;
		}

		if (!overFlag)
		{
			if (errMap.containsKey(report.getErrorCode()))
			{
				overFlag = true;
			}
			else
			{
				ClientVerifyBase verify = verifyService.getVerify(report
								.getClientID());
				if (verify != null)
				{
					// Bit 4 of the client's return level permits status reports: level 12 passes,
					// level 8 is rejected. When no verify record exists, the report is kept.
					if ((verify.getReturnLevel() & 4) != 4)
					{
						if (logger.isInfoEnabled())
							logger.info("客户端:{}, ReturnLevel:{}, 状态报告禁止返回：{}",
											new Object[] { report.getClientID(),
											verify.getReturnLevel(),
											report.toString() });

						overFlag = true;
						return true;
					}
				}
			}
		}

		if (overFlag)
		{
			// Each discard that reaches this point adds one to the report discard statistic.
			StandardCountParam param = new StandardCountParam(
							MsgType.MSG_RPT, 1,
							MsgStatus.STATUS_DISCARD);

			this.countService.addCount(param);

			return true;
		}

		return false;
	}

	private boolean isOver(Deliver deliver)
	{
		boolean overFlag = false;

		if (deliver.getClientID() < 1)
		{
			overFlag = true;
		}
		else if ((Timestamp.nowLxt() - deliver.getRecvTime()) > (this.timeOut * 60 * 60))
		{
			overFlag = true;
		}

		if (!overFlag)
		{
			ClientVerifyBase verify = verifyService.getVerify(deliver
							.getClientID());
			if (verify != null)
			{
				// Bit 8 of the return level permits delivers: level 12 passes, level 4 is
				// rejected.
				if ((verify.getReturnLevel() & 8) != 8)
				{
					if (logger.isInfoEnabled())
						logger.info("客户端:{}, ReturnLevel:{}, 状态报告禁止返回：{}",
										new Object[] { deliver.getClientID(),
										verify.getReturnLevel(),
										deliver.toString() });

					overFlag = true;
					return true;
				}
			}
		}

		if (overFlag)
		{
			StandardCountParam param = new StandardCountParam(
							MsgType.MSG_MO, 1,
							MsgStatus.STATUS_DISCARD);

			this.countService.addCount(param);

			return true;
		}

		return false;
	}

	/**
	 * @param module
	 *            the module to set
	 */
	public void setModule(PSModule module)
	{
		this.module = module;
	}

	/**
	 * @param queue
	 *            the queue to set
	 */
	public void setQueue(TruncateCacheQueue queue)
	{
		this.queue = queue;
	}

	/**
	 * @param countService
	 *            the countService to set
	 */
	public void setCountService(StandardCountService countService)
	{
		this.countService = countService;
	}

	/**
	 * @param verifyService
	 *            the verifyService to set
	 */
	public void setVerifyService(IClientVerifyService verifyService)
	{
		this.verifyService = verifyService;
	}

	/**
	 * @param receiveWaitTime
	 *            the receiveWaitTime to set
	 */
	public void setReceiveWaitTime(int receiveWaitTime)
	{
		this.receiveWaitTime = receiveWaitTime;
	}

	/**
	 * @param errMap
	 *            the errMap to set
	 */
	public void setErrMap(Map<String, String> errMap)
	{
		this.errMap = errMap;
	}

	/**
	 * @param timeOut
	 *            the timeOut to set
	 */
	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	}

}
