/*
 * Keeps a submit count per ecId in a map and persists it through a PropertyFileReader, one
 * property per ecId named by its decimal value. init must run first, because it creates the reader
 * and reloads the saved counts. addCount grows the map, dayClear empties it, and dataSave or
 * destroy write the current map back. Every public method that touches the map, except init, is
 * synchronized on the service instance.
 */
package com.altaza.proxyservice.statistic;

import com.techcenter.util.PropertyFileReader;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcCountService implements IEcCountService{
	private static final Logger logger = LoggerFactory.getLogger(EcCountService.class);

	private String propertyFileName;
	private PropertyFileReader reader;
	private HashMap<Integer, EcCount> count = new HashMap<Integer, EcCount>();

	private void writeProperty(Map<Integer, EcCount> propMap){
		try {
			// The reader is cleared first so the saved properties match the current map exactly,
			// which keeps ecIds dropped by dayClear from reappearing; for example, a map holding
			// only ecId 1001 with count 5 leaves the single property 1001=5.
			reader.getProperties().clear();
			Iterator<Integer> iter = propMap.keySet().iterator();
			while (iter.hasNext()) {
				Integer key = iter.next();
				reader.setPropertyValues(String.valueOf(key), String.valueOf(propMap.get(key).getMtCount()));
			}
			reader.saveProperty();
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage(),e);
			}
		}
	}
	
	private int getPropertyValue(Properties properties, String propertyName){
		try{
			int value = Integer.parseInt(properties.getProperty(propertyName));
			return value;
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage(),e);
			}
			// A missing or non-numeric value is logged and read as zero.
			return 0;
		}
	}

	public void init() {
		try{
			reader = PropertyFileReader.getInstance(propertyFileName);
			Properties properties = reader.getProperties();
			Enumeration<?> propertyNames = properties.propertyNames();
			
			while(propertyNames.hasMoreElements()){
				String propertyName = (String) propertyNames.nextElement();
				int value = getPropertyValue(properties, propertyName);
				// A property name that is not a decimal integer throws here and ends the loop in
				// the outer catch, so entries enumerated after it are not loaded.
				EcCount ecCount = new EcCount(Integer.parseInt(propertyName));
				ecCount.addMtCount(value);
				count.put(Integer.valueOf(propertyName), ecCount);
			}
		}catch (Exception e) {
			e.printStackTrace();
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

	public synchronized void addCount(int ecId) {
		EcCount ecCount = count.get(ecId);
		if(ecCount == null){
			ecCount = new EcCount(ecId);
			count.put(ecId, ecCount);
		}
		
		ecCount.addMtCount(1);
	}

	public synchronized void addCount(int ecId, int mtCount) {
		EcCount ecCount = count.get(ecId);
		if(ecCount == null){
			ecCount = new EcCount(ecId);
			count.put(ecId, ecCount);
		}

		ecCount.addMtCount(mtCount);
	}
	
	public synchronized void dayClear(){
		count.clear();
	}

	/**
	 * The copy is shallow: the map is new, but its EcCount objects are the live ones, so their
	 * counts keep changing after the call returns.
	 */
	public synchronized HashMap<Integer, EcCount> getMtCount() {
		return new HashMap<Integer, EcCount>(count);
	}

	public void setPropertyFileName(String propertyFileName) {
		this.propertyFileName = propertyFileName;
	}
	/**
	 * 数据保存
	 */
	public synchronized void dataSave(){
		writeProperty(count);
	}
}
