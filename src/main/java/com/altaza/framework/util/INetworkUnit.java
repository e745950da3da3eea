package com.altaza.framework.util;

/**
 * This process's link to the master control network element.
 */
public interface INetworkUnit {
	IInvoker getInvoker();
}
