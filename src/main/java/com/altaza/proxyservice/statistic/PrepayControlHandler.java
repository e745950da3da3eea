/*
 * Decides whether a client may send by mapping it to an ecId through the verify service, records
 * the submit count per ecId in the count service, and turns that service's snapshot into KPI rows.
 * verify and countService must be set before limitSent is called, and module must also be set
 * before getKpiFromEc is called.
 */
package com.altaza.proxyservice.statistic;

import com.altaza.base.module.ModuleBase;
import com.altaza.clientinfo.IEcVerifyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrepayControlHandler implements IPrepayControl{
	private final String PSID = "PSID";
	private final String ECID = "ECID";
	private final String STATUS = "STATUS";
	private final String COUNT = "COUNT";
	private final String DEALTIME = "DEALTIME";
	private IEcCountService countService;
	private IEcVerifyService verify;
	private ModuleBase module;
	private boolean needOverPay = false;
	private Map<Integer, Integer> plantformClientMap = new HashMap<Integer, Integer>();

	public boolean limitSent(int clientId, int productId, int count) {
		int eId = -1;
		// Only the map's keys are consulted: clients listed there are resolved with the product id
		// as well, and all others by client id alone.
		if (plantformClientMap.containsKey(clientId)) {
			eId = verify.getEcIdFromClientId(clientId, productId);
		} else {
			eId = verify.getEcIdFromClientId(clientId);
		}
		
		if (verify.allowedToSend(eId)) {
			countService.addCount(eId,count);
			return true;
		} else  if (!needOverPay){
			countService.addCount(eId,count);
			return false;
		}
		return false;
	}
	/**
	 * 
		PSID      业务处理模块ID
		ECID      企业ID
		STATUS    企业是否允许发送
		COUNT     企业提交条数
		DEALTIME  数据上报时间
	 */
	public List<Map<String, String>> getKpiFromEc(){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		HashMap<Integer, EcCount> mtCount = countService.getMtCount();
		// The time is read once, so every row from one call carries the same DEALTIME, in epoch
		// milliseconds.
		String currentTime = String.valueOf(System.currentTimeMillis());
		// A null or empty snapshot gives an empty list, never null.
		if (mtCount != null && !mtCount.isEmpty()) {
			
			Set<Map.Entry<Integer, EcCount>> entrySet = mtCount.entrySet();
			for (Map.Entry<Integer, EcCount> entry : entrySet) {
				Map<String, String> ecPro = new HashMap<String, String>();
				EcCount ec = entry.getValue();
				ecPro.put(PSID, String.valueOf(module.getId()));
				ecPro.put(ECID, String.valueOf(ec.getEcId()));
				// STATUS is the string true or false, asked of the verify service when the report
				// is built rather than when the submit happened.
				ecPro.put(STATUS, String.valueOf(verify.allowedToSend(ec.getEcId())));
				ecPro.put(COUNT, String.valueOf(ec.getMtCount()));
				ecPro.put(DEALTIME, currentTime);
				list.add(ecPro);
			}
		} 
		return list;
	}

	public void cleanConter() {
		countService.dayClear();
	}

	public void setModule(ModuleBase module) {
		this.module = module;
	}

	public void setCountService(IEcCountService countService) {
		this.countService = countService;
	}

	public void setVerify(IEcVerifyService verify) {
		this.verify = verify;
	}

	public void setPlantformClientMap(Map<Integer, Integer> plantformClientMap) {
		this.plantformClientMap = plantformClientMap;
	}

	public void setNeedOverPay(boolean needOverPay) {
		this.needOverPay = needOverPay;
	}
}
