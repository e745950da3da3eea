package com.altaza.rescenter.base;

import com.altaza.rescenter.Entity.ResCore;
import com.altaza.rescenter.Entity.ResData;

/** An MMS resource: its id, core data and files. */
public interface IResEntity {
	String getNid();

	void setNid(String nid);

	ResCore getCore();

	ResData getData();
}
