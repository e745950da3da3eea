/*
 * Handles queue messages that should be Long SIDs. Each SID is read from the module's hub, and a
 * Submit entity gets flag 256 set. Null messages return silently, while other message types,
 * missing entities and non-Submit entities are logged at warn level and dropped. setModule must
 * run before messages arrive.
 */
package com.altaza.proxyservice;

import com.altaza.base.IEntity;
import com.altaza.base.IHub;
import com.altaza.base.persist.Submit;
import com.techcenter.msgqueue.IMsgListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于定时扫描任务的监听
 *
 */

public class TimerSubmitListener implements IMsgListener {
	private final static Logger logger = LoggerFactory.getLogger(TimerSubmitListener.class);
	
	private PSModule module;

	
	public void onMessage(Object msg) {
		if(msg == null) {
			return;
		}
		
		if(!(msg instanceof Long)){
			
			if(logger.isWarnEnabled()){
				logger.warn("\u63a5\u6536\u5230\u7684\u6d88\u606f\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u4e22\u5f03\u4e0d\u5904\u7406: {}", msg);
			}
			
			return;
		}
		
		long sidNo = (Long)msg;
		
		IHub hub = module.getHub();
		IEntity entity = hub.read(sidNo, true);
		
		if(entity == null){
			
			if(logger.isWarnEnabled()){
				logger.warn("\u6ca1\u6709\u83b7\u53d6\u5230entity\u5bf9\u8c61\uff0c\u4e22\u5f03\u4e0d\u5904\u7406\uff1asidNo={}", sidNo);
			}
			
			return;
		}
		
		if(!(entity instanceof Submit)){
			
			if(logger.isWarnEnabled()){
				logger.warn("SID\u5bf9\u5e94\u7684\u5b9e\u4f53\u7c7b\u578b\u4e0d\u6b63\u786e\uff0c\u4e22\u5f03\u4e0d\u5904\u7406\uff0c sid={}, entity={}", sidNo, entity);
			}
			
			return;
			
		}
		
		module.getHub().setFlag(entity, 256, true);
		
	}

	public PSModule getModule() {
		return module;
	}

	public void setModule(PSModule module) {
		this.module = module;
	}
	
	
	

}
