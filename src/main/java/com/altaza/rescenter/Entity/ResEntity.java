/*
 * Holds a resource's id together with its core and data objects, which are created with the entity
 * and exposed only through getters, so callers fill them in place.
 */
package com.altaza.rescenter.Entity;

import com.altaza.rescenter.base.IResEntity;

public class ResEntity implements IResEntity {
	private String nid;
	private ResCore core = new ResCore();
	private ResData data = new ResData();

	@Override
	public String getNid() {
		return nid;
	}

	@Override
	public void setNid(String nid) {
		this.nid = nid;
	}

	@Override
	public ResCore getCore() {
		return core;
	}

	@Override
	public ResData getData() {
		return data;
	}
}
