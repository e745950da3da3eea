package com.altaza.proxyservice.task;

import com.altaza.base.IEntity;
import com.altaza.base.IHub;
import com.altaza.base.persist.Report;

/**
 * 将队列中的report数据写入hub
 */
public class ReportWriteHub {
	private ReportMemoryQueue<IEntity> queue;
	private IHub hub;

	/**
	 * Stops at the first null, which receive also returns for a closed or paused queue. Entries
	 * that are not a Report are dropped.
	 */
	public void writeHub() {
		IEntity report = queue.receive(); // 获取队列
		while (report != null) {
			// 检验是否是Report实体类
			if (report instanceof Report) {
				// 入HUB
				hub.enter(report, true);
			}
			report = queue.receive(); // 获取队列
		}

	}

	/**
	 * @param queue
	 *            the queue to set
	 */
	public void setQueue(ReportMemoryQueue<IEntity> queue) {
		this.queue = queue;
	}

	/**
	 * @param hub
	 *            the hub to set
	 */
	public void setHub(IHub hub) {
		this.hub = hub;
	}

}
