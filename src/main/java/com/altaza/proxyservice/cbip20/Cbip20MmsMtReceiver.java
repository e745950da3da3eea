/*
 * Accepts client MMS submissions, checks them, and hands accepted ones to the dispatch module for
 * immediate sending or for the timed queue. receive can record the submission in the pending task
 * list, then runs validate, then asks the send-time checker which path to take before calling
 * pushSubmit. pushSubmit fills priority fields and stores any attached file in the resource
 * center. It then converts the submission to a persistent Submit numbered from the shared SID.
 * Each path answers with a CbipSubmitResp whose status is 0 on success or a negative code, and the
 * collaborators are injected through setters.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.adapter.cbip20.CbipSubmitSmsAndMmsAdapter;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.entity.SubmitPhase;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.EntityUtil;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.cbip20.CbipIndividual;
import com.altaza.protocol.cbip20.CbipSubmitMms;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.proxyservice.PSModule;
import com.altaza.proxyservice.ProductVerify;
import com.altaza.proxyservice.filter.ISendTaskList;
import com.altaza.proxyservice.throughput.IPriorityFill;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.altaza.queuekc.CacheQueue;
import com.altaza.rescenter.Entity.ResEntity;
import com.altaza.rescenter.ICommonResourceCenter;
import com.altaza.rescenter.util.ResourceRuntimeException;
import com.standardsm.phasenew.IMobileValidator;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cbip20MmsMtReceiver implements ISubmitReceiver<CbipSubmitMms, CbipSubmitResp>{
	/**
	 * 统一日志
	 */
	private static Logger logger = LoggerFactory.getLogger(Cbip20MmsMtReceiver.class);
	/**
	 * 注入验证类
	 */
	private IClientVerifyService verifyService;

	/**
	 * 注入手机号码校验服务
	 */
	private IMobileValidator mobileValidator;

	/**
	 * 注入信息流量策略
	 */
	private ISubmitThroughputStrategy strategy;

	/**
	 * 处理器分发类
	 */
	private PSModule psModule;

	/**
	 * 流水号
	 */
	private SID sid;

	/**
	 * 下发任务时间校验
	 */
	private ISendTimeTypeMmsChecker sendTimeType;

	/**
	 * 下发定时队列
	 */
	private CacheQueue timeQueue;

	/**
	 * 待发发送任务列表
	 */
	private ISendTaskList sendTaskList;

	/**
	 * 注入资源中心
	 */
	private ICommonResourceCenter resCenter;

	/**
	 * 注入填充属性类
	 */
	private IPriorityFill priorityFill;

	/**
	 * 注入产品验证类
	 */
	private ProductVerify productVerify;

	/**
	 * @param productVerify the productVerify to set
	 */
	public void setProductVerify(ProductVerify productVerify) {
		this.productVerify = productVerify;
	}

	public CbipSubmitResp receive(CbipSubmitMms submit, int clientId) {
		// A null result is only acted on after validate has run, so a validation code takes
		// precedence over the missing-client code -1.
		ClientVerifyBase verify=verifyService.getVerify(clientId);

		if(this.sendTaskList != null){
			// The recipients are copied before write and set back afterwards, so validation and
			// sending see the original recipient list whatever write does to it.
			List<CbipIndividual> destMobile=new LinkedList<CbipIndividual>();
			destMobile.addAll(submit.getDestMobile());
			// A failure to record the pending task is only logged, and the submission still goes
			// on to validation.
			try {
				this.sendTaskList.write(submit, clientId);
			} catch (Exception e) {
				if(logger.isErrorEnabled()){
					logger.error(new StringBuilder("\u5f85\u53d1\u6570\u636e\u5165\u5e93\u5931\u8d25")
						.append(e.getMessage()).toString());
				}
			}
			submit.setDestMobile(destMobile);
		}

		int valid=validate(submit, clientId);
		if(verify != null && valid == 0){
			// Send_Now sends at once, Effective_Transmission_Time goes through the timed path, and
			// any other result is logged and refused with -17.
			SendTimeTypeEnum sendEnum=this.sendTimeType.checkSendTimeType(submit);
			if(sendEnum == SendTimeTypeEnum.Send_Now){
				return pushSubmit(submit, verify, false);
			} else if(sendEnum == SendTimeTypeEnum.Effective_Transmission_Time) {
				return pushSubmit(submit, verify, true);
			} else {
				if(logger.isErrorEnabled()){
					logger.error(new StringBuilder()
						.append("clientId\uff1a").append(clientId).append(", ")
						.append("\u9519\u8bef\u7801\uff1a").append(-17).append(", ")
						.append("SendGroupID\uff1a").append(submit.getSendGroupID()).append(",")
						.append("ProductID:").append(submit.getProductID()).append(",")
						.append("rId:").append(submit.getResourcesId()).append(",")
						.append("DestMobiles").append(submit.getDestMobiles())
						.toString());
				}
				return createResponse(submit, -17);
			}
		} else {
			// Validation passed but no client record was found, so the status becomes -1;
			// otherwise the first failing validation code is returned unchanged.
			if(verify == null && valid == 0){
				valid=-1;
			}
			CbipSubmitResp response = createResponse(submit, valid);
			if(logger.isErrorEnabled()){
				logger.error(new StringBuilder()
					.append("clientId\uff1a").append(clientId).append(", ")
					.append("\u9519\u8bef\u7801\uff1a").append(valid).append(", ")
					.append("SendGroupID\uff1a").append(submit.getSendGroupID()).append(",")
					.append("ProductID:").append(submit.getProductID()).append(",")
					.append("rId:").append(submit.getResourcesId()).append(",")
					.append("DestMobiles").append(submit.getDestMobiles())
					.toString());
			}
			return response;
		}
	}

	/**
	 * 验证
	 * @param submit		提交数据
	 * @param upId			客户ID
	 * @return	如果校验通过，返回0,否则返回错误码
	 */
	private int validate(CbipSubmitMms submit, int upId){
		//过期校验
		if(submit.getOverTime() > 0 && submit.getOverTime() < System.currentTimeMillis()){
			// An overTime of 0 or less disables the expiry check; a positive value already behind
			// currentTimeMillis refuses the submission with -20.
			return -20;
		}

		//手机号码验证
		List<CbipIndividual> mob=submit.getDestMobile();
		// A null or empty recipient list is refused with -2 before any content check.
		if(mob == null || mob.size() <= 0){
			return -2;
		}
		// Individual numbers go through the mobile validator only when messageFormat is 33, and
		// the first invalid one stops the loop with -2; for any other format a non-empty list
		// passes.
		if(submit.getMessageFormat() == 33){
			for(CbipIndividual mobile :mob){
				if(!this.mobileValidator.isValidMobile(mobile.getMobile())){
					return -2;
				}
			}
		}

		//彩信资源验证
		if(submit.getMessageContent() == null || submit.getMessageContent().size() == 0){
			// Without inline content the submission must name an existing resource: an empty id
			// gives -3, and an id the resource center cannot load gives -19.
			if(submit.getResourcesId() == null || submit.getResourcesId().length() == 0){
				return -3;
			} else if(submit.getResourcesId() != null){
				try{
					// The loaded entity is discarded; the call only proves that the id resolves.
					this.resCenter.getMms(submit.getResourcesId());
				}catch (ResourceRuntimeException e) {
					return -19;
				}
			}
		}

		//产品ID验证
		if(submit.getProductID() <= 0){
			return -5;
		}

		//产品ID合法性校验
		if(this.productVerify != null && !this.productVerify.isValidID(String.valueOf(upId), String.valueOf(submit.getProductID()))){
			// This check is skipped when no ProductVerify is injected, and a rejected id shares
			// code -5 with a non-positive one.
			return -5;
		}

		//流量控制
		if(this.strategy != null && !this.strategy.isAllow(submit, upId)){
			// Throughput is checked last, so a submission refused for an earlier reason never
			// reaches isAllow.
			return -8;
		}

		return 0;
	}

	/**
	 * 推送发送消息
	 * @param submit			提交数据
	 * @param verify			客户验证信息
	 * @param timerFlag			是否定时发送
	 * @return			响应，状态0表示新增提交数据成功，其余表示错误码
	 */
	private CbipSubmitResp pushSubmit(CbipSubmitMms submit, ClientVerifyBase verify, boolean timerFlag){
		try{
			//向提交对象填充相关属性
			this.priorityFill.fillSubmit(submit, verify);

			//转换为发送请求
			Submit busSubmit=null;
			// With no attached file the submit is converted as is. With a positive file size the
			// content is first saved through putMms under this client's id, and the returned id
			// replaces resourcesId so the persistent record refers to the stored copy.
			if(submit.getMessageFileSize() == 0){
				busSubmit = CbipSubmitSmsAndMmsAdapter.getInstance().toPersistent(submit);
			} else if(submit.getMessageFileSize() > 0){
				ResEntity res=(ResEntity) Cbip20ConvertUtil.convertSubmitMms2Resentity(submit);
				res.getCore().setClientID((short)verify.getClientId());
				String rID=resCenter.putMms(res, null,true);
				submit.setResourcesId(rID);
				busSubmit=CbipSubmitSmsAndMmsAdapter.getInstance().toPersistent(submit);
			}

			// One SID value becomes both the record's sid and its system sequence, and a
			// successful response echoes that sequence to the client.
			long sidNo = this.sid.current();
			busSubmit.sid(sidNo);
			busSubmit.setSysSeq(sidNo);
			//填充核心数据
			boolean saveHub=false;
			if(timerFlag){
				// Timed messages start in phase 0, are entered with the flag false, and go onto
				// timeQueue only after enterSubmit reports them saved; immediate messages start in
				// phase RECVED and are entered with the flag true.
				EntityUtil.newEntityFillCore(busSubmit,
					EntityType.MT, MsgType.SMS, 0, false, submit.getMessagePriority(), (short)0);
				saveHub=this.psModule.enterSubmit(busSubmit, false);
				if(saveHub){
					this.timeQueue.send(busSubmit);
				}
			} else {
				EntityUtil.newEntityFillCore(busSubmit,
						EntityType.MT, MsgType.SMS, SubmitPhase.RECVED.getPhaseCode(), false, submit.getMessagePriority(), (short)0);
				saveHub=this.psModule.enterSubmit(busSubmit, true);
			}
			if (saveHub) {
				CbipSubmitResp response = createResponse(submit,0);
				response.setSysSeq(busSubmit.getSysSeq());
				return response;
			}
			// When enterSubmit returns false the client receives -15.
			return createResponse(submit,-15);
		} catch(Exception e){
			CbipSubmitResp response=null;
			// A resource-center failure reports its own error code; any other exception, such as
			// one from priority filling or conversion, reports -19, and both kinds are logged with
			// their stack trace.
			if(e instanceof ResourceRuntimeException){
				response=createResponse(submit, ((ResourceRuntimeException) e).getErrorCode());
			} else {
				response=createResponse(submit,-19);
			}
			if(logger.isErrorEnabled()){
				logger.error("\u5f69\u4fe1\u53d1\u9001\u5931\u8d25\uff01",e);
			}
			return response;
		}
	}

	private CbipSubmitResp createResponse(CbipSubmitMms submit, int status){
		CbipSubmitResp response=new CbipSubmitResp();
		// Only the sequence id is copied from the request, which lets the client match the
		// response to its submission.
		response.setSequenceId(submit.getSequenceId());
		response.setStatus(status);
		return response;
	}

	/**
	 * 设置手机号码的校验服务
	 * @param mobileValidator the mobileValidator to set
	 */
	public void setMobileValidator(IMobileValidator mobileValidator) {
		this.mobileValidator = mobileValidator;
	}

	/**
	 * 设置填充属性类
	 * @param priorityFill the priorityFill to set
	 */
	public void setPriorityFill(IPriorityFill priorityFill) {
		this.priorityFill = priorityFill;
	}

	/**
	 * 设置处理器的分发
	 * @param psModule the psModule to set
	 */
	public void setPsModule(PSModule psModule) {
		this.psModule = psModule;
	}

	/**
	 * 设置资源中心接口
	 * @param resCenter the resCenter to set
	 */
	public void setResCenter(ICommonResourceCenter resCenter) {
		this.resCenter = resCenter;
	}

	/**
	 * 设置待发发送任务列表
	 * @param sendTaskList the sendTaskList to set
	 */
	public void setSendTaskList(ISendTaskList sendTaskList) {
		this.sendTaskList = sendTaskList;
	}

	/**
	 * 设置定时任务
	 * @param sendTimeType the sendTimeType to set
	 */
	public void setSendTimeType(ISendTimeTypeMmsChecker sendTimeType) {
		this.sendTimeType = sendTimeType;
	}

	/**
	 * 设置流水号
	 * @param sid the sid to set
	 */
	public void setSid(SID sid) {
		this.sid = sid;
	}

	/**
	 * 设置流量策略
	 * @param strategy the strategy to set
	 */
	public void setStrategy(ISubmitThroughputStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * 设置时间队列
	 * @param timeQueue the timeQueue to set
	 */
	public void setTimeQueue(CacheQueue timeQueue) {
		this.timeQueue = timeQueue;
	}

	/**
	 * 设置验证
	 * @param verifyService the verifyService to set
	 */
	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}
}
