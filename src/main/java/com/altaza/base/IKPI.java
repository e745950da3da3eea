package com.altaza.base;

/**
 * A KPI source: the framework refreshes it every n seconds and prints its JSON on request.
 */
public interface IKPI {
	void refresh(int seconds);

	String getJsonResult();
}
