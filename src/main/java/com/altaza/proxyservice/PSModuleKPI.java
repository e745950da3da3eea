/*
 * Builds the KPI snapshot for the proxy service module. refresh reads cumulative MT, RPT and MO
 * counts from countService, turns the change since the previous call into per-second rates, adds
 * queue backlog and discard counts, and stores them in kpiMap, which getJsonResult serialises.
 * Each refresh then runs saveClear, which resets daily counts when the date changes and persists
 * the counters every saveIntervalSeconds.
 */
package com.altaza.proxyservice;

import com.altaza.base.IKPI;
import com.altaza.base.command.CommandView;
import com.altaza.framework.base.IModule;
import com.altaza.proxyservice.socket.ClientSessionService;
import com.altaza.proxyservice.statistic.StandardCountService;
import com.altaza.queuekc.CacheQueueBase;
import com.techcenter.util.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接口服务模块
 * 
 */
public class PSModuleKPI implements IKPI {
	private final static Logger logger = LoggerFactory
			.getLogger(PSModuleKPI.class);

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
	 */
	private final static ThreadLocal<DateFormat> df = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

	private IModule module;
	private ClientSessionService sessionService;
	private StandardCountService countService;
	private CacheQueueBase<?> moQueue;
	private CacheQueueBase<?> backQueue;

	private int saveIntervalSeconds = 30;
	/**
	 * Counts seen on the previous refresh; the speed values are computed from the change against
	 * these.
	 */
	private int mtCountLast = 0;
	private int rptCountLast = 0;
	private int moCountLast = 0;
	private long lastSaveTime = System.currentTimeMillis();
	/**
	 * Day key in yyyyMMdd form, compared on each refresh to detect a new day.
	 */
	private String dateSaveStr = df.get().format(new Date());
	/**
	 * Reused across refreshes; LinkedHashMap keeps keys in insertion order for the JSON output.
	 */
	private Map<String, Object> kpiMap = new LinkedHashMap<String, Object>();

	public int getId() {
		return 2;
	}

	/**
	 * 计算数据类，根据需要进行清理和保存，配置的保存间隔时间，进行数据的清理和保存
	 */
	private void saveClear() {
		// On a date change the service counters and the last-seen values are reset together, so
		// the next change is measured from zero instead of going negative.
		String todayStr = df.get().format(new Date());
		if (!todayStr.equals(this.dateSaveStr)) {
			// 日期发生了变化，清理统计值
			if (logger.isDebugEnabled()) {
				logger.debug("接口服务日统计数据清理");
			}
			countService.dayClear();
			this.mtCountLast = this.rptCountLast = this.moCountLast = 0;
			this.dateSaveStr = todayStr;
		}
		long current = System.currentTimeMillis();
		// With the default 30, the save runs once at least 30000 ms have passed since the previous
		// save.
		if ((current - this.lastSaveTime) >= (saveIntervalSeconds * 1000)) {
			if (logger.isDebugEnabled()) {
				logger.debug("接口服务统计数据保存到属性文件");
			}
			this.countService.dataSave();
			this.lastSaveTime = current;
		}
	}

	/**
	 * seconds is the interval since the previous call and must be nonzero, as integer division by
	 * zero throws. Rates truncate: 95 new MT over 30 seconds gives 3.
	 */
	public void refresh(int seconds) {

		int mtCount = countService.getMtCount();
		int mtCountSpeed = (mtCount - this.mtCountLast) / seconds;
		this.mtCountLast = mtCount;
		int rptCount = countService.getRptCount();
		int rptCountSpeed = (rptCount - this.rptCountLast) / seconds;
		this.rptCountLast = rptCount;
		int moCount = countService.getMoCount();
		int moCountSpeed = (moCount - this.moCountLast) / seconds;
		this.moCountLast = moCount;
		// The waiting MO count is the sum of both queues' lengths.
		long moWaitCount = this.moQueue.getQueueCount()
				+ this.backQueue.getQueueCount();

		kpiMap.put(CommandView.MODULE_ID.getKey(), this.module.getId());
		kpiMap.put(CommandView.MODULE_STATUS.getKey(), this.module.getStatus());
		kpiMap.put(CommandView.CLIENT_VALIDCOUNT.getKey(),
				sessionService.getValidUserCount());
		kpiMap.put(CommandView.SUBMIT_SPEED.getKey(), mtCountSpeed);
		kpiMap.put(CommandView.RPT_SPEED.getKey(), rptCountSpeed);
		kpiMap.put(CommandView.DELIVER_SPEED.getKey(), moCountSpeed);
		kpiMap.put(CommandView.MO_WAITCOUNT.getKey(), moWaitCount);
		kpiMap.put(CommandView.MO_RPT_DISCARDCOUNT.getKey(),
				countService.getRptDiscardCount());
		kpiMap.put(CommandView.MO_DELIVER_DISCARDCOUNT.getKey(),
				countService.getMoDiscardCount());

		// Clearing runs after the speeds are computed, so the refresh that first sees a new date
		// still measures against the old day's last values.
		this.saveClear();
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, Object> getKpiMap() {
		return this.kpiMap;
	}

	public String getJsonResult() {
		return JsonUtil.convert2Json(getKpiMap());
	}

	///////////////////// 属性的Set注入，配置驱动的获取属性的设置
	public void setModule(IModule module) {
		this.module = module;
	}

	public void setSessionService(ClientSessionService sessionService) {
		this.sessionService = sessionService;
	}

	public void setCountService(StandardCountService countService) {
		this.countService = countService;
	}

	public void setMoQueue(CacheQueueBase<?> moQueue) {
		this.moQueue = moQueue;
	}

	public void setBackQueue(CacheQueueBase<?> backQueue) {
		this.backQueue = backQueue;
	}

	public void setSaveIntervalSeconds(int saveIntervalSeconds) {
		this.saveIntervalSeconds = saveIntervalSeconds;
	}

}
