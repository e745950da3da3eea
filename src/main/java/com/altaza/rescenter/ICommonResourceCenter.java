package com.altaza.rescenter;

import com.altaza.rescenter.base.IResEntity;

/** Stores MMS resources and loads them back by id. Failures throw ResourceRuntimeException. */
public interface ICommonResourceCenter {
	/**
	 * Stores res and returns its id. With newId set (or no id at hand) a new unique id is made;
	 * otherwise it is stored under resId, or under res's own id when resId is null, replacing
	 * what was there.
	 */
	String putMms(IResEntity res, String resId, boolean newId);

	/** Loads the resource; an unknown id throws ResourceRuntimeException(NOT_FOUND, ...). */
	IResEntity getMms(String resId);
}
