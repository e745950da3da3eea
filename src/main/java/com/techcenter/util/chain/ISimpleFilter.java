package com.techcenter.util.chain;

public interface ISimpleFilter {
	/** true when this filter took the object, which ends the chain. */
	boolean dealObject(Object object);
}
