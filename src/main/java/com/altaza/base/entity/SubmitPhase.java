package com.altaza.base.entity;

/**
 * Processing phase of a Submit, kept in its core (0 = not yet due, e.g. a timed submit).
 */
public enum SubmitPhase {
	RECVED(1);

	private final int phaseCode;

	private SubmitPhase(int phaseCode) {
		this.phaseCode = phaseCode;
	}

	public int getPhaseCode() {
		return phaseCode;
	}
}
