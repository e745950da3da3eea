package com.altaza.framework.base;

/**
 * Run state of a module or task.
 */
public enum FunctionStatus {
	START, PAUSE, STOP
}
