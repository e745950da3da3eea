package com.altaza.framework.base;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A job the framework inits once and then runs every period seconds; run() calls start() unless
 * the task is paused.
 */
public abstract class BaseTask implements Runnable {
	private final static Logger logger = LoggerFactory.getLogger(BaseTask.class);

	private volatile FunctionStatus status = FunctionStatus.STOP;
	private int period = 60;

	public void init() throws Exception {
	}

	public abstract void start() throws Exception;

	public void run() {
		if (status == FunctionStatus.PAUSE)
			return;
		try {
			start();
		} catch (Exception e) {
			if (logger.isErrorEnabled())
				logger.error(getClass().getSimpleName() + " failed: " + e.getMessage(), e);
		}
	}

	public FunctionStatus getStatus() {
		return status;
	}

	public void setStatus(FunctionStatus status) {
		this.status = status;
	}

	/** Seconds between two runs. */
	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
}
