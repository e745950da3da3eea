package com.altaza.protocol.codec.common;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.handler.demux.ExceptionHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs a session's exception; bytes that do not decode leave the stream out of step, so a decode
 * failure closes the session.
 */
public class DecodeExceptionHandler implements ExceptionHandler<Throwable> {
	private final static Logger logger = LoggerFactory.getLogger(DecodeExceptionHandler.class);

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		if (logger.isErrorEnabled())
			logger.error("session {}: {}", session.getRemoteAddress(), cause.toString());
		if (cause instanceof ProtocolDecoderException)
			session.closeNow();
	}
}
