/*
 * Writes records at info level and checks the level first, so no line is built when it is off. The
 * static line and join can be called without an instance to format a Report or any fields the same
 * way.
 */
package com.altaza.base;

import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.proxyservice.socket.SocketConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One '|'-joined line a record: a Resp to the submit log, a Report to the report log (the logger
 * names in SocketConstants).
 */
public class SaveLogger implements ISaveLogger {
	private final static Logger submitLogger = LoggerFactory.getLogger(SocketConstants.LOGGER_SUBMIT);
	private final static Logger reportLogger = LoggerFactory.getLogger(SocketConstants.LOGGER_REPORT);

	@Override
	public void save(Report report) {
		if (reportLogger.isInfoEnabled()) reportLogger.info(line(report));
	}

	@Override
	public void save(Resp resp) {
		// The submit line has eight fields:
		// sid|clientID|clientSeq|sysSeq|mobile|msgID|respStatus|respRecvTime.
		if (submitLogger.isInfoEnabled()) submitLogger.info(join(resp.sid(), resp.getClientID(), resp.getClientSeq(),
				resp.getSysSeq(), resp.getMobile(), resp.getMsgID(), resp.getRespStatus(), resp.getRespRecvTime()));
	}

	/** sid|clientID|clientSeq|sysSeq|mobile|msgID|reportStatus|errorCode|respStatus|respErrorCode|gatewayID|reportRecvTime|pkTotal|pkNumber */
	public static String line(Report r) {
		return join(r.sid(), r.getClientID(), r.getClientSeq(), r.getSysSeq(), r.getMobile(), r.getMsgID(),
				r.getReportStatus(), r.getErrorCode(), r.getRespStatus(), r.getRespErrorCode(), r.getGatewayID(),
				r.getReportRecvTime(), r.getPkTotal(), r.getPkNumber());
	}

	/**
	 * Each field goes through StringBuilder.append(Object), so a null field prints as "null":
	 * join(7, null, "a") gives "7|null|a", and no fields give an empty string.
	 */
	public static String join(Object... fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) sb.append('|');
			sb.append(fields[i]);
		}
		return sb.toString();
	}
}
