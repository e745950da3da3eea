package com.altaza.framework.util;

/**
 * Sends a command to the master control network element and returns its answer.
 */
public interface IInvoker {
	Object exeCmd(String cmd) throws Exception;
}
