package com.techcenter.speed;

public interface ISpeeder {
	/** Blocks so that at most the set number of calls a second pass. */
	void limitSpeed();
}
