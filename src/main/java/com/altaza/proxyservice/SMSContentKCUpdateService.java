/*
 * Applies a review state to stored messages from a parameter of the form "keys;state". Each key is
 * a 32-character content value followed by a numeric client ID. One or more comma-separated keys
 * share one state, and each key is written through PSToExamineUtil.setState with the injected
 * PackageDB. The result is true only when every update succeeds.
 */
package com.altaza.proxyservice;

import com.altaza.proxyservice.socket.SmsCountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMSContentKCUpdateService implements ISMSContentKCUpdateService {

	private static final Logger logger = LoggerFactory.getLogger(SMSContentKCUpdateService.class);
	
	private PackageDB db;

	private SmsCountService smsCountService;
	
	public PackageDB getDb() {
		return db;
	}

	public void setDb(PackageDB db) {
		this.db = db;
	}

	@Override
	public boolean update(String param) {
		 logger.debug("param"+param);
		 // Upper-casing applies to the whole parameter, including the 32-character content part of
		 // each key.
		 param=param.toUpperCase();
		 // A missing semicolon, or one at position 0, goes to the failure branch. Only the part
		 // after the first semicolon is read as the state. Example: a 32-character value followed
		 // by "1234", then ";3", gives that content, cid 1234 and state 3.
		 if(param.indexOf(";")>0){
			 String paramarr[]=param.split(";");
			 String state=paramarr[1];
			 SMSContentKCEntity kcEntity=new SMSContentKCEntity();
			 // Format 15 is set once and shared by every key in this call.
			 kcEntity.setMsgFmt((byte)15);
			 boolean setState=false;
			 // One entity is reused for all keys, and true is returned only when every key is
			 // updated.
			 if(paramarr[0].indexOf(",")>0){
				 String keys[]=paramarr[0].split(",");
				 setState=true;
				 for(String key:keys){
					 kcEntity.setContent(key.substring(0, 32));
					 // The characters from position 32 onward must parse as an int; a key shorter
					 // than 32 characters or a non-numeric tail throws instead of returning false.
					 int cid=Integer.parseInt(key.substring(32, key.length()));
					 kcEntity.setCid(cid);
					 // The call comes before the &&, so every key is attempted even after an
					 // earlier key failed.
					 setState=PSToExamineUtil.setState(kcEntity, db, Integer.parseInt(state)) && setState;
				 }
				 if(setState){
					 logger.debug("\u63a5\u53e3\u5ba1\u6838\u77ed\u4fe1\u72b6\u6001\u66f4\u65b0\u6210\u529f!");
				 }else{
					 logger.debug("\u63a5\u53e3\u5ba1\u6838\u77ed\u4fe1\u72b6\u6001\u66f4\u65b0\u5931\u8d25!");
				 }
				 return setState;
			 }else{
				 kcEntity.setContent(paramarr[0].substring(0, 32));
				 int cid=Integer.parseInt(paramarr[0].substring(32, paramarr[0].length()));
				 kcEntity.setCid(cid);
				 setState=PSToExamineUtil.setState(kcEntity, db, Integer.parseInt(state));
				 if(setState){
					 logger.debug("\u63a5\u53e3\u5ba1\u6838\u77ed\u4fe1\u72b6\u6001\u66f4\u65b0\u6210\u529f!");
				 }else{
					 logger.debug("\u63a5\u53e3\u5ba1\u6838\u77ed\u4fe1\u72b6\u6001\u66f4\u65b0\u5931\u8d25!");
				 }
				 return setState;
			 }
		 }else{
			 logger.debug("\u63a5\u53e3\u5ba1\u6838\u77ed\u4fe1\u72b6\u6001\u66f4\u65b0\u5931\u8d25!");
			 return false;
		 }
		
	}

	public SmsCountService getSmsCountService() {
		return smsCountService;
	}

	public void setSmsCountService(SmsCountService smsCountService) {
		this.smsCountService = smsCountService;
	}

}
