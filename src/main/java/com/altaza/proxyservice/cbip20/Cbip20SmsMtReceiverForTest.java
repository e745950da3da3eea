/*
 * Validates a CBIP 2.0 SMS submit for a client and returns a response whose status is 0 on
 * success, or the negative code of the first check that failed; receive itself only validates and
 * logs. pushSubmit fills in missing fields and converts the submit to a persistent Submit. It
 * stamps the Submit with the current SID value and hands it to the PS module, either through the
 * timed queue in phase 0 or directly in the RECVED phase. All collaborators are injected through
 * setters and must be set before either path runs.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.adapter.cbip20.CbipSubmitAdapter;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.entity.SubmitPhase;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.EntityUtil;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.proxyservice.PSModule;
import com.altaza.proxyservice.filter.ISendTaskList;
import com.altaza.proxyservice.throughput.IPriorityFill;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.altaza.queuekc.CacheQueue;
import com.standardsm.phasenew.IMobileValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cbip20SmsMtReceiverForTest implements ISubmitReceiver<CbipSubmit, CbipSubmitResp> {

	private static Logger logger = LoggerFactory.getLogger(Cbip20SmsMtReceiverForTest.class);

	private IClientVerifyService verifyService;

	private IMobileValidator mobileValidator;

	private ISubmitThroughputStrategy strategy;

	private PSModule psModule;
	private SID sid;
	private ISendTimeTypeChecker sendTimeType;
	private CacheQueue timeQueue;
	private ISendTaskList sendTaskList;
	private IPriorityFill priorityFill;

	@Override
	public CbipSubmitResp receive(CbipSubmit submit, int clientId) {
		verifyService.getVerify(clientId);
		// validate stops at the first failed check, so a non-zero value is the one error code
		// echoed back as the response status.
		int valid = validate(submit, clientId);
		if (valid != 0) {
			CbipSubmitResp response = createResponse(submit, valid);
			// The error line carries the group ID, product ID, content and every destination
			// mobile, separated by tabs.
			if (logger.isErrorEnabled())
				logger.error("错误码：{},接口数据错误：{}", valid,
						submit.getSendGroupID() + "\t" + submit.getProductID()
								+ "\t" + submit.getContentString() + "\t"
								+ submit.getDestMobileAll());
			return response;
		}
		if (logger.isInfoEnabled())
			logger.info("receive a sms mt");
		CbipSubmitResp response = createResponse(submit, 0);
		return response;
	}

	/**
	 * Returns status 0 with the assigned system sequence when psModule.enterSubmit reports
	 * success, otherwise status -15 with no sequence set.
	 */
	private CbipSubmitResp pushSubmit(CbipSubmit submit, ClientVerifyBase verify, boolean timerFlag) {
		boolean saveHub=false;
		// 补足必要字段
		priorityFill.fillSubmit(submit,verify);
		
		Submit busSubmit = CbipSubmitAdapter.getInstance().toPersistent(submit);
		
		// The same SID value becomes both the entity's sid and its system sequence, and that
		// sequence is returned to the client in the success response.
		long sidNo = sid.current();
		
		busSubmit.sid(sidNo);
		busSubmit.setSysSeq(sidNo);
		
		// With timerFlag set, the entity gets phase 0, goes to timeQueue first and is then entered
		// with false; otherwise it gets the RECVED phase code and is entered with true.
		if (timerFlag) {
			EntityUtil.newEntityFillCore(busSubmit, EntityType.MT, MsgType.SMS,
					0, false, submit.getMessagePriority(),
					psModule.getId());
			timeQueue.send(busSubmit);

			saveHub=psModule.enterSubmit(busSubmit, false);
		} else {
			EntityUtil.newEntityFillCore(busSubmit, EntityType.MT, MsgType.SMS,
					SubmitPhase.RECVED.getPhaseCode(), false,
					submit.getMessagePriority(), psModule.getId());
			saveHub=psModule.enterSubmit(busSubmit, true);
		}
		
		if(saveHub){
			CbipSubmitResp resp = createResponse(submit, 0);
			resp.setSysSeq(busSubmit.getSysSeq());
			return resp;
		}
		CbipSubmitResp resp = createResponse(submit,
				-15);
		return resp;
	}

	/**
	 * Checks run in a fixed order: mobiles (-2), content (-3), product ID (-5), throughput (-8).
	 * For example, a submit with no mobiles and no content returns -2, because checking ends at
	 * the first failure.
	 */
	private int validate(CbipSubmit submit, int clientId) {
		// For format 0x22 the mobiles arrive as one string, and only the text before the first '|'
		// (the whole string when it has none) is checked.
		if (submit.getMessageFormat() != 0x22) {
			String[] mob = submit.getDestMobile();
			if (mob == null || mob.length <= 0)
				return -2;
			for (String mobile : mob) {
				if (!mobileValidator.isValidMobile(mobile)) {
					return -2;
				}
			}
		} else {
			String mob = submit.getDestMobileOne();
			if (mob == null || mob.length() <= 0)
				return -2;
			// Example: "13800000000|13900000000" validates only "13800000000"; a string with no
			// '|' is validated whole.
			int end = mob.indexOf("|");
			String mobileHead = end < 0 ? mob : mob.substring(0, end);
			if ((mobileHead != null) && (!mobileValidator.isValidMobile(mobileHead)))
				return -2;
		}
		if (submit.getMessageContent() == null
				|| submit.getMessageContent().length == 0)
			return -3;
		// Zero and negative product IDs are both rejected.
		if (submit.getProductID() <= 0)
			return -5;

		// The throughput strategy is consulted last, so only submits that passed every format
		// check reach it.
		if (!strategy.isAllow(submit, clientId)) {
			// 优先级限流
			return -8;
		}
		return 0;
	}

	private CbipSubmitResp createResponse(CbipSubmit submit, int status) {
		// The response is built from the submit itself, and only the status is set afterwards.
		CbipSubmitResp response = new CbipSubmitResp(submit);
		response.setStatus(status);
		return response;
	}

	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	public void setMobileValidator(IMobileValidator mobileValidator) {
		this.mobileValidator = mobileValidator;
	}

	public void setStrategy(ISubmitThroughputStrategy strategy) {
		this.strategy = strategy;
	}

	public void setPsModule(PSModule psModule) {
		this.psModule = psModule;
	}

	public void setSid(SID sid) {
		this.sid = sid;
	}

	public void setSendTimeType(ISendTimeTypeChecker sendTimeType) {
		this.sendTimeType = sendTimeType;
	}

	public void setTimeQueue(CacheQueue timeQueue) {
		this.timeQueue = timeQueue;
	}

	public void setSendTaskList(ISendTaskList sendTaskList) {
		this.sendTaskList = sendTaskList;
	}

	public void setPriorityFill(IPriorityFill priorityFill) {
		this.priorityFill = priorityFill;
	}

}
