/*
 * Validates an SMS submit from a client and, when it is valid, queues a persistent Submit into the
 * hub through PSModule. The response carries status 0, a negative validation code, or -15 when the
 * hub refuses the submit. Unlike the MMS path, the optional send task list is written only after
 * validation passes, and a failure there is logged without stopping the submit. Priority is
 * recalculated from the client level before persistence, and the sid and sequence numbers are
 * stamped on the Submit. Collaborators come through setters; sendTaskList, strategy and
 * productVerify may be left unset.
 */
package com.altaza.proxyservice.cbip10;

import com.altaza.adapter.cbip10.StandardSubmitAdapter;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.entity.SubmitPhase;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.EntityUtil;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.cbip10.Standard_SeqNum_Old;
import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.proxyservice.PSModule;
import com.altaza.proxyservice.ProductVerify;
import com.altaza.proxyservice.filter.ISendTaskList;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.standardsm.phasenew.IMobileValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cbip10SmsMtReceiver implements
		ISubmitReceiver<Standard_Submit, Standard_Submit_Response> {
	private static Logger logger = LoggerFactory
			.getLogger(Cbip10SmsMtReceiver.class);
	private IClientVerifyService verifyService;
	private IMobileValidator mobileValidator;
	private ISubmitThroughputStrategy strategy;
	private PSModule psModule;
	private SID sid;
	private ISendTaskList sendTaskList;

	private ProductVerify productVerify;

	public void setProductVerify(ProductVerify productVerify) {
		this.productVerify = productVerify;
	}

	@Override
	public Standard_Submit_Response receive(Standard_Submit submit, int clientId) {
		ClientVerifyBase verify = this.verifyService.getVerify(clientId);

		int valid = validate(submit, clientId);

		if (valid != 0) {
			Standard_Submit_Response response = createResponse(submit, valid);
			return response;
		}
		if (sendTaskList != null) {
			// The destination string is captured before the write and written back afterwards:
			// format 34 restores it through setDestMobileOne, and any other format through
			// setDestMobile.
			String mobile = submit.getDestMobileAll();
			try {
				sendTaskList.write(submit, clientId);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("待发数据入库失败" + e.getMessage());
				}
			}

			if (submit.getMessageFormat() == 34) {
				submit.setDestMobileOne(mobile);
			} else {
				submit.setDestMobile(mobile);
			}
		}

		// The response is built before fillSubmit changes the priority and command status on the
		// submit.
		Standard_Submit_Response response = createResponse(submit, valid);

		this.fillSubmit(submit, verify);
		
		// Conversion happens after fillSubmit, so the persisted Submit carries the recalculated
		// priority.
		Submit busSubmit = StandardSubmitAdapter.getInstance().toPersistent(submit);
		EntityUtil.newEntityFillCore(busSubmit, EntityType.MT,
				MsgType.SMS, SubmitPhase.RECVED.getPhaseCode(), false,
				(byte) submit.getMessagePriority(), (short) 0);
		long csid = this.sid.current();
		long seqid = getSeqId(verify.getClientId());
		busSubmit.sid(csid);
		busSubmit.setSysSeq(seqid);

		boolean saveHub = this.psModule.enterSubmit(busSubmit, true);
		// Sequence IDs are copied to the response only on success; a refused submit gets -15 and a
		// logged warning.
		if (saveHub) {
			response.setCommandStatus(0);
			response.setSrcSequenceId(busSubmit.getSysSeq());
			response.setSequenceId(busSubmit.getClientSeq());
		} else {
			if (logger.isWarnEnabled()) {
				logger.warn("submit数据入Hub失败：" + submit);
			}
			response.setCommandStatus(-15);
		}
		return response;
	}

	/**
	 * Returns the first failing code: -2 for no destinations, -3 for empty content, -5 for a bad
	 * product ID, -6 when there are fewer valid numbers than the group limit, -8 when throttled,
	 * and 0 otherwise.
	 */
	private int validate(Standard_Submit submit, int clientId) {
		String[] mob = submit.getDestMobile();
		if (mob != null && mob.length > 0) {
		} else {
			// 目标号码为空
			return -2;
		}
		// Invalid numbers are counted rather than rejected here; they matter only for the group
		// limit check below.
		int invalidCount = 0;
		for (String mobile : mob) {
			if (!mobileValidator.isValidMobile(mobile)) {
				invalidCount++;
			}
		}

		if (submit.getMessageContent() == null
				|| submit.getMessageContent().length == 0) {
			return -3;
		}
		
		//验证产品号
		if(submit.getProductID() <= 0){
			return -5;
		} else if(productVerify != null 
				&& !productVerify.isValidID(String.valueOf(clientId), String.valueOf(submit.getProductID()))){
			return -5;
		}

		// 限制组包发送过滤
		if (logger.isInfoEnabled())
			logger.info("限制组包发送过滤开始");
		// grplim stays 0 when the lookup throws, including when productVerify is unset, and the
		// check below then passes.
		int grplim = 0;
		try {
			grplim = Integer.valueOf(productVerify.getGrpLim(
					String.valueOf(clientId),
					String.valueOf(submit.getProductID())));
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("限制组包发送设置失败" + e.getMessage());
			}
		}
		// Example: with 5 destinations, 2 of them invalid, and a group limit of 4, the test 4 > 3
		// holds and the result is -6; with a limit of 3 the submit passes.
		if (grplim > mob.length - invalidCount) {
			return -6;
		}
		if (logger.isInfoEnabled())
			logger.info("限制组包发送过滤结束");

		if (strategy != null && !strategy.isAllow(submit, clientId))
			return -8; // 频度控制
		return 0;// 成功返回0
	}

	private Standard_Submit_Response createResponse(Standard_Submit submit,
			int status) {
		Standard_Submit_Response response = new Standard_Submit_Response(submit);
		response.setCommandStatus(status);
		return response;
	}

	/*
	 * 动态优先级填充 ---
	 * 
	 * priority的合法范围是0-15，实际填写范围看客户等级。
	 */
	private void fillSubmit(Standard_Submit submit, ClientVerifyBase verify) {
		// The client ID is written into the submit's command status field; the response was
		// already built, so its status is unaffected.
		submit.setCommandStatus(verify.getClientId());
		int level = verify.getClientLevel();
		short messagePriority = submit.getMessagePriority();

		// 默认优先级为0
		short priority = 0;

		// Example: a level of 3 with a requested priority of 10 gives 7. A requested 2 stays 2
		// because it is not above the level. A requested 20 is outside 0-15 and becomes 0. Any
		// negative level yields 0.
		if (level >= 0) {
			if ((messagePriority > level) && (messagePriority < 16)) {
				priority = (short) (messagePriority - level);
			} else if ((messagePriority >= 0) && (messagePriority <= 15)) {
				priority = messagePriority;
			} else {
				priority = 0;
			}

		} else {
			priority = 0;
		}
		submit.setMessagePriority(priority);
	}

	private long getSeqId(int clientId) {
		// The sequence stays 0, and the error is logged, when it cannot be computed.
		long seqid = 0l;
		try {
			seqid = Standard_SeqNum_Old.computeSequence(clientId);// 得到序值
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage(), e);
			}
		}
		return seqid;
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

	public void setSendTaskList(ISendTaskList sendTaskList) {
		this.sendTaskList = sendTaskList;
	}

}
