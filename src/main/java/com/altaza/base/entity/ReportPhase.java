package com.altaza.base.entity;

/**
 * Processing phase of a Report, kept in its core.
 */
public enum ReportPhase {
	PROCED(2);

	private final int phaseCode;

	private ReportPhase(int phaseCode) {
		this.phaseCode = phaseCode;
	}

	public int getPhaseCode() {
		return phaseCode;
	}
}
