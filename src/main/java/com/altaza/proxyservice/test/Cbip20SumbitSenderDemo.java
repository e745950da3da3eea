/*
 * Load-tests the CBIP 2.0 SMS submit path: init starts a thread whose run loop builds synthetic
 * CbipSubmit messages and passes each to the receiver under clientId, calling the speeder before
 * every hand-off. The speeder and receiver are used without null checks, so they and clientId must
 * be set before init. The add methods and setters change the send count and the number prefixes
 * used.
 */
package com.altaza.proxyservice.test;

import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.common.Standard_SeqNum;
import com.altaza.proxyservice.cbip20.Cbip20SmsMtReceiver;
import com.techcenter.speed.ISpeeder;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class Cbip20SumbitSenderDemo implements Runnable {

	private int sendCount = 10;
	private ISpeeder speeder;
	private int clientId;
	private Cbip20SmsMtReceiver receiver;
	
	private Random random = new Random();

	private AtomicLong sentCount = new AtomicLong(0L);
	
	private String[] phaseHeadArr = {"136"};
	
	public void init() {
		try {
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		sentCount.set(0L);
		// A sendCount of -1 keeps the loop running with no end; otherwise it stops after sendCount
		// submits, counted from zero at each run.
		while (sendCount == -1 || sentCount.get() < sendCount) {
			CbipSubmit submit = getNewSubmit();
			speeder.limitSpeed();
			receiver.receive(submit, clientId);
			sentCount.incrementAndGet();
		}
	}

	public CbipSubmit getNewSubmit() {
		CbipSubmit submit = new CbipSubmit();
		submit.setClientSeq(Standard_SeqNum.computeTransactionID());
		String destMobile = getDemoMobile();

		submit.setSrcNumber("001");
		submit.setMessagePriority((byte) 3);
		submit.setReportType((short) 1);
		submit.setMessageFormat((byte) 15);
		// Expiry is one day ahead: 24*60*60*1000 = 86,400,000 ms after now.
		submit.setOverTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
		submit.setSendGroupID(100);
		submit.setProductID(1201);
		submit.setMessageType((byte) 0);
		submit.setDestMobiles(destMobile);
		submit.setContentString("test");

		return submit;
	}

	/**
	 * Builds an 11-character number from a random prefix plus random digits, e.g. 136 followed by
	 * 8 digits; a prefix of 11 or more characters gets no digits.
	 */
	private String getDemoMobile() {
		int phaseNo = random.nextInt(phaseHeadArr.length);
		String phaseHead = phaseHeadArr[phaseNo];
		String mobile = "" + phaseHead;
		for (int i = 0; i < 11 - phaseHead.length(); i++) {
			int no = random.nextInt(10);
			mobile = mobile + no;
		}
		return mobile;
	}

	
	public void addOne(){
		sendCount = sendCount+1;
	}
	
	public void add(int num,String mobile){
		sendCount = num;
		// The prefixes come as a comma-separated list, e.g. "136,139" gives two prefixes, and each
		// submit picks one at random.
		phaseHeadArr = mobile.split(",");
	}
	
	public void add(int num){
		sendCount = num;
	}

	public void setPhaseHeadArr(String[] phaseHeadArr) {
		this.phaseHeadArr = phaseHeadArr;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	public void setSpeeder(ISpeeder speeder) {
		this.speeder = speeder;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public void setReceiver(Cbip20SmsMtReceiver receiver) {
		this.receiver = receiver;
	}
	
	

}
