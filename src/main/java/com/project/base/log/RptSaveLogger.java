package com.project.base.log;

import com.altaza.base.IEntity;
import com.altaza.base.SaveLogger;
import com.altaza.base.persist.Report;
import com.altaza.proxyservice.socket.SocketConstants;
import com.project.base.persist.ProjectReportResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One line a record to the report log: "RPT|protocolType|transactionID|" and the report's fields
 * (as SaveLogger writes them), or "RSP|protocolType|transactionID|status" for a client's answer.
 */
public class RptSaveLogger implements IRptSaveLogger {
	private final static Logger logger = LoggerFactory.getLogger(SocketConstants.LOGGER_REPORT);
	// Callers set the type right before each save, so it is kept per thread.
	private final ThreadLocal<Byte> protocolType = ThreadLocal.withInitial(() -> (byte) 0);

	@Override
	public void setProtocolType(byte protocolType) {
		this.protocolType.set(protocolType);
	}

	@Override
	public void save(IEntity entity, long transactionID) {
		if (!logger.isInfoEnabled()) return;
		String body;
		String kind;
		if (entity instanceof Report) {
			kind = "RPT";
			body = SaveLogger.line((Report) entity);
		} else if (entity instanceof ProjectReportResponse) {
			kind = "RSP";
			body = String.valueOf(((ProjectReportResponse) entity).getStatus());
		} else {
			kind = "ENT";
			body = String.valueOf(entity);
		}
		logger.info(SaveLogger.join(kind, protocolType.get(), transactionID, body));
	}
}
