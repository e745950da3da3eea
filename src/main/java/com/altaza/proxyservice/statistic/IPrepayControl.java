/*
 * Send-limit check, KPI read and counter reset; GetEcKpiCmd uses the last two.
 */
package com.altaza.proxyservice.statistic;

import java.util.List;
import java.util.Map;

public interface IPrepayControl {
	public boolean limitSent(int clientId, int productId, int count);
	public List<Map<String, String>> getKpiFromEc();
	public void cleanConter();
}
