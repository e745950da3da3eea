package com.altaza.framework.util;

/**
 * Process-wide handles that the framework sets at start-up.
 */
public class GlobleStaticHandler {
	public static volatile INetworkUnit networkUnit;
}
