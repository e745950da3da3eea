package com.altaza.base;

import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;

/** Writes records the platform made itself (e.g. for a refused submit) to the logs. */
public interface ISaveLogger {
	void save(Report report);

	void save(Resp resp);
}
