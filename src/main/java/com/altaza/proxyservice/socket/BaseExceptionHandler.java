/*
 * Logs an exception raised on a MINA session and then closes that session at once. An IOException
 * is logged by message only, and any other throwable is logged with its stack trace.
 */
package com.altaza.proxyservice.socket;

import com.altaza.protocol.codec.common.DecodeExceptionHandler;

import java.io.IOException;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseExceptionHandler extends DecodeExceptionHandler {
	private static final Logger logger = LoggerFactory.getLogger(BaseExceptionHandler.class);
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		if (cause instanceof IOException) {
			if(logger.isErrorEnabled())
				logger.error(cause.getMessage());
		}else{
			if(logger.isErrorEnabled()){
				logger.error(cause.getMessage(),cause);
			}
		}
		session.close(true);
	}
}
