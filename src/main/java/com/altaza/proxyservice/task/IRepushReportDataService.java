package com.altaza.proxyservice.task;

/**
 * 重推report数据服务接口（用于远程访问主控网元重推report文件）
 */
public interface IRepushReportDataService {
	/**
	 * 远程访问主控网元生成重推report文件并返回结果
	 * 
	 * @return 结果
	 */
	public boolean genReportData();
}
