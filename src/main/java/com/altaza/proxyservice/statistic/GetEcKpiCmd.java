/*
 * Command that returns the KPI rows per ecId from the control and then clears its counters. The
 * per-instance lock stops two executes from interleaving their read and clear, and param is
 * ignored.
 */
package com.altaza.proxyservice.statistic;

import com.altaza.framework.base.ICommand;

import java.util.List;
import java.util.Map;

public class GetEcKpiCmd implements ICommand<List<Map<String, String>>> {
	private IPrepayControl control;
	private Object lock = new Object();

	public void setControl(IPrepayControl control) {
		this.control = control;
	}

	public List<Map<String, String>> execute(String param) throws Exception {
		List<Map<String, String>> val;
		synchronized (lock) {
			val = control.getKpiFromEc();
			control.cleanConter();
		}
		return val;
	}
}
