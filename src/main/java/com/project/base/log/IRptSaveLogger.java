package com.project.base.log;

import com.altaza.base.IEntity;

/** Writes the status reports sent to clients, and their answers, to the report log. */
public interface IRptSaveLogger {
	/** The protocol type id (1 CBIP 1.0, 2 CBIP 2.0, 3 CSA) the next save on this thread is tagged with. */
	void setProtocolType(byte protocolType);

	void save(IEntity entity, long transactionID);
}
