package com.altaza.base.command;

/**
 * The KPI items of a module, each with the key it has in the KPI JSON.
 */
public enum CommandView {
	MODULE_ID("moduleId"),
	MODULE_STATUS("moduleStatus"),
	CLIENT_VALIDCOUNT("clientValidCount"),
	SUBMIT_SPEED("submitSpeed"),
	RPT_SPEED("rptSpeed"),
	DELIVER_SPEED("deliverSpeed"),
	MO_WAITCOUNT("moWaitCount"),
	MO_RPT_DISCARDCOUNT("moRptDiscardCount"),
	MO_DELIVER_DISCARDCOUNT("moDeliverDiscardCount");

	private final String key;

	private CommandView(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
