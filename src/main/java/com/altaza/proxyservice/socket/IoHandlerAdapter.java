/*
 * A DemuxingIoHandler base class that, on every session creation, builds a codec from the
 * configured decoder classes and encoder mapping. It adds the codec as the last filter, named
 * "protocolCodecFactory", on that session's chain. It then registers the configured received, sent
 * and exception handlers on itself, so messages and errors are dispatched by their class. All five
 * collections come from setters, and any that is null is skipped. The other lifecycle overrides
 * only delegate to DemuxingIoHandler and log.
 */
package com.altaza.proxyservice.socket;

import com.altaza.protocol.IDataPackage;

import java.util.List;
import java.util.Map;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageEncoder;
import org.apache.mina.handler.demux.DemuxingIoHandler;
import org.apache.mina.handler.demux.ExceptionHandler;
import org.apache.mina.handler.demux.MessageHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IoHandlerAdapter extends DemuxingIoHandler {
	protected static final Logger logger = LoggerFactory.getLogger(IoHandlerAdapter.class);
	protected List<Class<MessageDecoder>> decoderList = null;
	protected Map<Class<IDataPackage>, Class<MessageEncoder<?>>> encoderMap = null;
	protected Map<Class<IDataPackage>, MessageHandler<IDataPackage>> receiveMap = null;
	protected Map<Class<IDataPackage>, MessageHandler<IDataPackage>> sentMap = null;
	protected Map<Class<Throwable>, ExceptionHandler<Throwable>> exceptionMap = null;
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		// DemuxingIoHandler's own handling runs before the codec is built, so the superclass sees
		// the session first.
		super.sessionCreated(session);
		
		if(logger.isDebugEnabled())
			logger.debug("sessionCreated @{}-{}",session.getRemoteAddress(),session.getLocalAddress());
		// A new factory is built for each session, so each connection's codec filter comes from
		// its own factory instance.
		DemuxingProtocolCodecFactory factory = new DemuxingProtocolCodecFactory();
		if(this.decoderList!=null){
			for(Class<MessageDecoder> decoderClass:this.decoderList){
				factory.addMessageDecoder(decoderClass);
			}
		}
		if(this.encoderMap!=null){
			// Each key is a message type and its value is the encoder class used to write messages
			// of that type.
			for(Map.Entry<Class<IDataPackage>, Class<MessageEncoder<?>>> entry:this.encoderMap.entrySet()){
				factory.addMessageEncoder(entry.getKey(), entry.getValue());
			}
		}
		// The codec goes last on the chain, so it follows any filters added earlier for this
		// session.
		session.getFilterChain().addLast("protocolCodecFactory", new ProtocolCodecFilter(factory));
		if(this.receiveMap!=null){
			// These handlers go onto this one shared handler each time a session is created. They
			// apply to every session, and re-registering the same message type again on later
			// sessions just maps it again.
			for(Map.Entry<Class<IDataPackage>, MessageHandler<IDataPackage>> entry:this.receiveMap.entrySet()){
				super.addReceivedMessageHandler(entry.getKey(), entry.getValue());
			}
		}
		if(this.sentMap!=null){
			for(Map.Entry<Class<IDataPackage>, MessageHandler<IDataPackage>> entry:this.sentMap.entrySet()){
				super.addSentMessageHandler(entry.getKey(), entry.getValue());
			}
		}
		if(this.exceptionMap!=null){
			// Exception handlers are chosen by the class of the throwable; any throwable class not
			// registered here falls to DemuxingIoHandler's default.
			for(Map.Entry<Class<Throwable>, ExceptionHandler<Throwable>> entry:this.exceptionMap.entrySet()){
				super.addExceptionHandler(entry.getKey(), entry.getValue());
			}
		}
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		if (logger.isInfoEnabled()) {
			logger.info("sessionOpened @{}-{}",session.getRemoteAddress(),session.getLocalAddress());
		}
	}
	
	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		if(logger.isDebugEnabled())
			logger.debug("sessionClosed @{}-{}",session.getRemoteAddress(),session.getLocalAddress());
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		if(logger.isDebugEnabled())
			logger.debug("sessionIdle @{}-{}",session.getRemoteAddress(),session.getLocalAddress());
	}
	
	public List<Class<MessageDecoder>> getDecoderList() {
		return decoderList;
	}
	public void setDecoderList(List<Class<MessageDecoder>> decoderList) {
		this.decoderList = decoderList;
	}
	public Map<Class<IDataPackage>, Class<MessageEncoder<?>>> getEncoderMap() {
		return encoderMap;
	}
	public void setEncoderMap(Map<Class<IDataPackage>, Class<MessageEncoder<?>>> encoderMap) {
		this.encoderMap = encoderMap;
	}
	public Map<Class<IDataPackage>, MessageHandler<IDataPackage>> getReceiveMap() {
		return receiveMap;
	}
	public void setReceiveMap(Map<Class<IDataPackage>, MessageHandler<IDataPackage>> receiveMap) {
		this.receiveMap = receiveMap;
	}
	public Map<Class<IDataPackage>, MessageHandler<IDataPackage>> getSentMap() {
		return sentMap;
	}
	public void setSentMap(Map<Class<IDataPackage>, MessageHandler<IDataPackage>> sentMap) {
		this.sentMap = sentMap;
	}
	public Map<Class<Throwable>, ExceptionHandler<Throwable>> getExceptionMap() {
		return exceptionMap;
	}
	public void setExceptionMap(Map<Class<Throwable>, ExceptionHandler<Throwable>> exceptionMap) {
		this.exceptionMap = exceptionMap;
	}
}
