/*
 * Runs a message through the filters in order, stops at the first filter that claims it, and logs
 * at debug level when none does.
 */
package com.techcenter.util.chain;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filters run in order until one returns true.
 */
public class SimpleMsgChain<T> {
	private final static Logger logger = LoggerFactory.getLogger(SimpleMsgChain.class);

	private volatile List<ISimpleFilter> filters = new ArrayList<ISimpleFilter>();

	/** true when a filter took msg. */
	public boolean chainExecute(T msg) {
		for (ISimpleFilter filter : filters) {
			if (filter.dealObject(msg))
				return true;
		}
		if (logger.isDebugEnabled())
			logger.debug("no filter took {}", msg);
		return false;
	}

	public void setFilters(List<ISimpleFilter> filters) {
		// The list is copied and swapped into the volatile field, so a running chainExecute keeps
		// iterating the old list.
		this.filters = filters == null ? new ArrayList<ISimpleFilter>() : new ArrayList<ISimpleFilter>(filters);
	}
}
