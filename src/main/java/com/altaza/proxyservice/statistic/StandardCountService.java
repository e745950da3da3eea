/*
 * Keeps five process-wide message counters: MT success, report success, report discard, MO success
 * and MO discard. It persists them through a PropertyFileReader under keys made of a fixed prefix
 * and the current day. init creates the reader and reloads only today's keys, and addCount routes
 * each StandardCountParam to a single counter. dataSave and destroy write all five back, replacing
 * whatever properties the reader held. No method is synchronized, so each AtomicInteger is
 * consistent on its own but the five are not consistent with each other.
 */
package com.altaza.proxyservice.statistic;

import com.techcenter.util.PropertyFileReader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
*接口服务底层标准计数统计实现类
*
*/
public class StandardCountService implements ICountService<StandardCountParam> {
	private static final Logger logger = LoggerFactory.getLogger(StandardCountService.class);

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own copy; the yyyyMMdd pattern
	 * gives the eight-digit day added to each key prefix.
	 */
	private static final ThreadLocal<DateFormat> df = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));
	/**
	 * The day follows each prefix directly, so a new day produces new keys and the old keys stop
	 * matching in init.
	 */
	private static final String PROPNAME_TODAYMTCOUNT = "PROXY_TODAYMTCOUNT_";
	private static final String PROPNAME_TODAYMOCOUNT = "PROXY_TODAYMOCOUNT_";
	private static final String PROPNAME_TODAYREPORTCOUNT = "PROXY_TODAYREPORTCOUNT_";
	private static final String PROPNAME_TODAYMODISCARDCOUNT = "PROXY_TODAYMODISCARDCOUNT_";
	private static final String PROPNAME_TODAYREPORTDISCARDCOUNT = "PROXY_TODAYREPORTDISCARDCOUNT_";
	
	private String propertyFileName;
	private PropertyFileReader reader;
	
	/**
	 * All counters start at zero, and init overwrites one only when today's key for it exists.
	 */
	private AtomicInteger mtCount = new AtomicInteger();
	private AtomicInteger rptCount = new AtomicInteger();
	private AtomicInteger moCount = new AtomicInteger();
	private AtomicInteger rptDiscardCount = new AtomicInteger();
	private AtomicInteger moDiscardCount = new AtomicInteger();
	
	private int getPropertyValue(Properties properties, String propertyName){
		try{
			int value = Integer.parseInt(properties.getProperty(propertyName));
			return value;
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage(),e);
			}
			// A non-numeric or absent value is logged and read as zero.
			return 0;
		}
	}
	
	private void writeProperty(Map<String, Object> propMap){
		try {
			// Clearing first means only the five keys for the save day remain, so keys from any
			// earlier day are dropped at each save.
			reader.getProperties().clear();
			Iterator<String> iter = propMap.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				reader.setPropertyValues(key, propMap.get(key).toString());
			}
			reader.saveProperty();
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage(),e);
			}
		}
	}
	
	public void init() {
		try{
			// If this call throws, reader stays null; a later writeProperty then fails inside its
			// own catch and only logs the error.
			reader = PropertyFileReader.getInstance(propertyFileName);
			Date now = new Date();
			String dateStr = df.get().format(now);
			// These five keys are built exactly as dataSave builds them, and the two must stay in
			// step for a restart on the same day to resume the counts.
			String propMtCount = new StringBuilder(PROPNAME_TODAYMTCOUNT).append(dateStr).toString();
			String propMoCount = new StringBuilder(PROPNAME_TODAYMOCOUNT).append(dateStr).toString();
			String propRptCount = new StringBuilder(PROPNAME_TODAYREPORTCOUNT).append(dateStr).toString();
			String propMoDiscard = new StringBuilder(PROPNAME_TODAYMODISCARDCOUNT).append(dateStr).toString();
			String propRptDiscard = new StringBuilder(PROPNAME_TODAYREPORTDISCARDCOUNT).append(dateStr).toString();
			Properties properties = reader.getProperties();
			Enumeration<?> propertyNames = properties.propertyNames();
			
			// Keys are matched exactly, so a key from another day falls through every branch to
			// the debug log.
			while(propertyNames.hasMoreElements()){
				String propertyName = (String) propertyNames.nextElement();
				
				if(propertyName.equals(propMtCount)){
					int value = getPropertyValue(properties, propertyName);
					mtCount.set(value);
					continue;
				}
				
				if(propertyName.equals(propMoCount)){
					int value = getPropertyValue(properties, propertyName);
					moCount.set(value);
					continue;
				}
				
				if(propertyName.equals(propRptCount)){
					int value = getPropertyValue(properties, propertyName);
					rptCount.set(value);
					continue;
				}
				
				if(propertyName.equals(propMoDiscard)){
					int value = getPropertyValue(properties, propertyName);
					moDiscardCount.set(value);
					continue;
				}
				
				if(propertyName.equals(propRptDiscard)){
					int value = getPropertyValue(properties, propertyName);
					rptDiscardCount.set(value);
					continue;
				}
				
				if(logger.isDebugEnabled()){
					logger.debug("此属性名不是监控需要的，属性名={}", propertyName);
				}
			}
		}catch (Exception e) {
			// Any failure, including a reader that cannot be created, leaves the counters as they
			// were and is only logged.
			if(logger.isErrorEnabled()){
				logger.error(new StringBuilder("读取配置文件失败：").append(propertyFileName).toString(),e);
			}
		}
	}
	
	public void destroy(){
		if(logger.isInfoEnabled()){
			logger.info("接口服务计数统计程序销毁开始");
		}
		dataSave();
		if(logger.isInfoEnabled()){
			logger.info("接口服务计数统计程序销毁结束");
		}
	}
	/* (non-Javadoc)
	 * @see com.altaza.proxyservice.statistic.ICountService#dataSave()
	 */
	public void dataSave(){
		// The date is read at save time, so counts gathered before midnight but saved after it are
		// stored under the new day's keys, and init on that day will load them.
		Date now = new Date();
		String dateStr = df.get().format(now);
		String propMtCount = new StringBuilder(PROPNAME_TODAYMTCOUNT).append(dateStr).toString();
		String propMoCount = new StringBuilder(PROPNAME_TODAYMOCOUNT).append(dateStr).toString();
		String propRptCount = new StringBuilder(PROPNAME_TODAYREPORTCOUNT).append(dateStr).toString();
		String propMoDiscard = new StringBuilder(PROPNAME_TODAYMODISCARDCOUNT).append(dateStr).toString();
		String propRptDiscard = new StringBuilder(PROPNAME_TODAYREPORTDISCARDCOUNT).append(dateStr).toString();
		
		Map<String, Object> propMap = new HashMap<String, Object>();
		// The values are boxed Integers, and writeProperty stores their toString text, so 42 is
		// saved as 42.
		propMap.put(propMtCount, mtCount.get());
		propMap.put(propMoCount, moCount.get());
		propMap.put(propRptCount, rptCount.get());
		propMap.put(propMoDiscard, moDiscardCount.get());
		propMap.put(propRptDiscard, rptDiscardCount.get());
		
		writeProperty(propMap);
	}

	/* (non-Javadoc)
	 * @see com.altaza.proxyservice.statistic.ICountService#addCount(T)
	 */
	public void addCount(StandardCountParam countParam) {
		// Only successful MT submissions are counted; an MT discard, like a null type or a null
		// status, changes nothing.
		if(countParam.getMsgType() == MsgType.MSG_MT){
			if(countParam.getMsgStatus() == MsgStatus.STATUS_SUCCESS){
				mtCount.addAndGet(countParam.getCount());
			}
		}else if(countParam.getMsgType() == MsgType.MSG_RPT){
			if(countParam.getMsgStatus() == MsgStatus.STATUS_SUCCESS){
				rptCount.addAndGet(countParam.getCount());
			}else if(countParam.getMsgStatus() == MsgStatus.STATUS_DISCARD){
				rptDiscardCount.addAndGet(countParam.getCount());
			}
		}else if(countParam.getMsgType() == MsgType.MSG_MO){
			if(countParam.getMsgStatus() == MsgStatus.STATUS_SUCCESS){
				moCount.addAndGet(countParam.getCount());
			}else if(countParam.getMsgStatus() == MsgStatus.STATUS_DISCARD){
				moDiscardCount.addAndGet(countParam.getCount());
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.altaza.proxyservice.statistic.ICountService#dayClear()
	 */
	public void dayClear() {
		// Each counter is reset on its own, so an addCount running at the same time may land
		// before or after its counter's reset.
		mtCount.set(0);
		rptCount.set(0);
		moCount.set(0);
		rptDiscardCount.set(0);
		moDiscardCount.set(0);
	}

	/**
	 * The getters read live values, with no snapshot taken across the counters.
	 */
	public int getMtCount() {
		return mtCount.get();
	}

	public int getRptCount() {
		return rptCount.get();
	}

	public int getMoCount() {
		return moCount.get();
	}

	public int getRptDiscardCount() {
		return rptDiscardCount.get();
	}

	public int getMoDiscardCount() {
		return moDiscardCount.get();
	}

	public void setPropertyFileName(String propertyFileName) {
		this.propertyFileName = propertyFileName;
	}
}
