package com.project.proxyservice.cbip10;

import com.altaza.adapter.cbip10.StandardSubmitAdapter;
import com.altaza.base.ISaveLogger;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.entity.ReportPhase;
import com.altaza.base.entity.SubmitPhase;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.EntityUtil;
import com.altaza.base.util.Timestamp;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.mtprocess.IMsgIdUtil;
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

/**
 * Takes CBIP 1.0 SMS submits from a client. It validates them, optionally records them as send
 * tasks, adjusts the priority and passes them to the PS module, then answers with a response.
 */
public class Cbip10SmsMtReceiver implements
		ISubmitReceiver<Standard_Submit, Standard_Submit_Response> {
	private static Logger logger = LoggerFactory.getLogger(Cbip10SmsMtReceiver.class);
	private IClientVerifyService verifyService;
	private IMobileValidator mobileValidator;
	private ISubmitThroughputStrategy strategy;
	private PSModule psModule;
	private SID sid;
	private ISendTaskList sendTaskList;
	private ProductVerify productVerify;
	private ISaveLogger saveLogger;
	private IMsgIdUtil msgIdUtil;

	public void setSaveLogger(ISaveLogger saveLogger) {
		this.saveLogger = saveLogger;
	}

	public void setMsgIdUtil(IMsgIdUtil msgIdUtil) {
		this.msgIdUtil = msgIdUtil;
	}

	public void setProductVerify(ProductVerify productVerify) {
		this.productVerify = productVerify;
	}

	/**
	 * A rejected submit still produces a Resp and a failure Report carrying the error code. Both
	 * share one message ID and the current sid.
	 */
	private void fail2Bus(Submit busSubmit, int errorCode) {
		String msgID = msgIdUtil.msgString();

		busSubmit.sid(sid.current());

		Resp resp = new Resp(sid.current(), busSubmit);
		resp.setRespStatus((byte) errorCode);
		resp.setRespRecvTime(Timestamp.nowLxt());
		resp.setMsgID(msgID);
		saveLogger.save(resp);

		short moduleID = getModuleId(busSubmit.getClientID());
		Report report = new Report();
		EntityUtil.newEntityFillCore(report, EntityType.RPT, MsgType.SMS,
				ReportPhase.PROCED.getPhaseCode(), false, (byte) 0, moduleID);

		report.sid(sid.current());

		report.setClientSeq(busSubmit.getClientSeq());
		report.setSysSeq(busSubmit.getSysSeq());
		report.setClientID(busSubmit.getClientID());
		report.setReportRecvTime(Timestamp.nowLxt());
		report.setReportStatus((byte) 2);

		report.setErrorCode(String.valueOf(errorCode));
		report.setRespErrorCode(String.valueOf(errorCode));
		report.setRespStatus((byte) 2);
		report.setMsgfmt(busSubmit.getMsgFmt());
		report.setMobile(busSubmit.getMobileAll());
		report.setPkNumber((byte) 1);
		report.setPkTotal((byte) 1);
		report.setMsgID(msgID);
		report.setCustomArray(busSubmit.getCustomArray());

		saveLogger.save(report);
	}

	private Short getModuleId(int clientId) {
		ClientVerifyBase verify = verifyService.getVerify(clientId);
		if (verify == null) {
			return null;
		} else {
			short moduleId = verify.getModuleId();
			return moduleId;
		}
	}

	@Override
	public Standard_Submit_Response receive(Standard_Submit submit, int clientId) {
		// The verify record is used only on the success path, by fillSubmit.
		ClientVerifyBase verify = verifyService.getVerify(clientId);
		int valid = validate(submit, clientId);
		// Any nonzero code ends the call: the response carries the code and nothing enters the PS
		// module.
		if (valid != 0) {
			// The adapter reads the client ID from the command status, as fillSubmit sets it.
			submit.setCommandStatus(clientId);
			Submit busSubmit = StandardSubmitAdapter.getInstance().toPersistent(submit);
			Standard_Submit_Response response = createResponse(submit, valid);

			fail2Bus(busSubmit, valid);
			return response;
		}
		if(sendTaskList != null){
			
			// The destination string is captured before write and reassigned afterwards, even if
			// write throws.
			String mobile = submit.getDestMobileAll();
			
			// A failure to store the task is only logged, and the submit still proceeds.
			try{
				sendTaskList.write(submit,clientId);
			}catch(Exception e){
				if(logger.isErrorEnabled()){
					logger.error("待发数据入库失败" + e.getMessage());
				}
			}
			
			// Format 0x22 takes the string through setDestMobileOne; every other format uses
			// setDestMobile.
			if(submit.getMessageFormat() == 0x22){
				submit.setDestMobileOne(mobile);
			}else{
				submit.setDestMobile(mobile);
			}
		}
		// 组装返回的response数据
		Standard_Submit_Response response = createResponse(submit, valid);


		// This must run after createResponse, so the response is built before the command status
		// and priority are rewritten.
		fillSubmit(submit, verify);
		Submit busSubmit = StandardSubmitAdapter.getInstance().toPersistent(submit);
		EntityUtil.newEntityFillCore(busSubmit, EntityType.MT, MsgType.SMS,
				SubmitPhase.RECVED.getPhaseCode(), false,
				(byte) submit.getMessagePriority(), (short) 0);

		// One sid value is both the entity sid and the system sequence, so the response's
		// SrcSequenceId equals it.
		long csid = sid.current();

		busSubmit.sid(csid);
		// 流水号一致
		busSubmit.setSysSeq(csid);

		// The sequence fields are set only on success; a refusal answers -15.
		boolean saveHub = psModule.enterSubmit(busSubmit, true);
		if (saveHub) {
			response.setCommandStatus(0);
			response.setSrcSequenceId(busSubmit.getSysSeq());
			response.setSequenceId(busSubmit.getClientSeq());
		} else {
			response.setCommandStatus(-15);

		}

		return response;
	}

	/**
	 * Returns 0 when accepted. Checks run in order and the first failure wins: -2 means a missing
	 * or invalid mobile, -3 empty content, -5 a bad product and -8 refused throughput. Throughput
	 * is checked last, only after every other check passes.
	 */
	private int validate(Standard_Submit submit, int clientId) {
		String[] mob = submit.getDestMobile();
		if ((mob == null) || (mob.length <= 0)) {
			return -2;
		}
		for (String mobile : mob) {
			if (!mobileValidator.isValidMobile(mobile)) {
				return -2;
			}
		}
		if ((submit.getMessageContent() == null)
				|| (submit.getMessageContent().length == 0)) {

			return -3;
		}
		if (submit.getProductID() <= 0) {

			return -5;
		}
		// The product check is skipped when no ProductVerify is set.
		if ((productVerify != null)
				&& (!productVerify.isValidID(String.valueOf(clientId),
						String.valueOf(submit.getProductID())))) {

			return -5;
		}

		if (!strategy.isAllow(submit, clientId)) {

			return -8;
		}

		return 0;
	}

	private Standard_Submit_Response createResponse(Standard_Submit submit,
			int commandStatus) {
		Standard_Submit_Response response = new Standard_Submit_Response(submit);

		response.setCommandStatus(commandStatus);

		return response;
	}

	/**
	 * Same clamp as PriorityFill: priority 10 at level 3 gives 7. A priority outside 0 to 15, or a
	 * negative level, gives 0. The command status carries the client ID.
	 */
	private void fillSubmit(Standard_Submit submit, ClientVerifyBase verify) {

		submit.setCommandStatus(verify.getClientId());
		int level = verify.getClientLevel();
		short messagePriority = submit.getMessagePriority();

		short priority;
		if (level >= 0) {
			if ((messagePriority > level) && (messagePriority < 16)) {

				priority = (short) (messagePriority - level);
			} else if ((messagePriority < 0) || (messagePriority > 15)) {
				priority = 0;
			} else {
				priority = messagePriority;
			}
		} else {
			priority = 0;
		}

		submit.setMessagePriority(priority);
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

	/**
	 * @param sendTaskList
	 *            the sendTaskList to set
	 */
	public void setSendTaskList(ISendTaskList sendTaskList) {
		this.sendTaskList = sendTaskList;
	}

}
