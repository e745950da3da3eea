/*
 * Holds a submitted message's content, client ID, message format, creation time, state and resend
 * counter. toPersistent builds a fresh entity from a CbipSubmit and the client verification data,
 * returning null for any other protocol type. The instance it is called on is left unchanged, and
 * the new entity's state and counter stay at zero.
 */
package com.altaza.proxyservice;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.common.Standard_Head;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSContentKCEntity {

	private String content;
	private int cid;
	private byte msgFmt;
	private long createTime;
	private byte state;
	private int counter; //重发次数
	
	public SMSContentKCEntity toPersistent(Standard_Head protocol, ClientVerifyBase verify){
		
		if(protocol instanceof CbipSubmit){
			return toSubmit((CbipSubmit)protocol, verify);
		}
		return null;
	}
	
	private SMSContentKCEntity toSubmit(CbipSubmit protocol, ClientVerifyBase verify){
		// A new formatter per call means no formatter state is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date dt=new Date();
		String sDateTime=sdf.format(dt); 
     
		SMSContentKCEntity kcEntity = new SMSContentKCEntity();
		kcEntity.setContent(protocol.getContentString());
		kcEntity.setCid(verify.getClientId());
		kcEntity.setMsgFmt(protocol.getMessageFormat());
		// The yyyyMMddHHmmss text is parsed as a 14-digit long, whose digits read year, month,
		// day, hour, minute, second and so order by local time.
		kcEntity.setCreateTime(Long.parseLong(sDateTime));
		return kcEntity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public byte getMsgFmt() {
		return msgFmt;
	}

	public void setMsgFmt(byte msgFmt) {
		this.msgFmt = msgFmt;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}
	
	public static void main(String[] arg){
		

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd24HHmmss");
		Date dt1=new Date();
		String sDateTime1=sdf1.format(dt1); 
      System.out.println(sDateTime1);
	
	}
}
