/*
 * Accepts client SMS submissions, checks them, and hands accepted ones to the dispatch module or
 * to the timed queue. receive runs validate, sends clients flagged for review to the review store,
 * and records the others in the pending task list. It then asks the send-time checker whether to
 * send now, send later or refuse. pushSubmit numbers the message from the shared SID, sets its
 * core phase and enters it. No try/catch surrounds sending, so exceptions from filling, conversion
 * or enterSubmit propagate out of receive.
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
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.IPSToExamine;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.proxyservice.PSModule;
import com.altaza.proxyservice.ProductVerify;
import com.altaza.proxyservice.SMSContentKCEntity;
import com.altaza.proxyservice.filter.ISendTaskList;
import com.altaza.proxyservice.statistic.IPrepayControl;
import com.altaza.proxyservice.throughput.IPriorityFill;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.altaza.queuekc.CacheQueue;
import com.standardsm.phasenew.IMobileValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类描述：接收短信信息
 */
public class Cbip20SmsMtReceiver implements ISubmitReceiver<CbipSubmit, CbipSubmitResp>{
	/**
	 * 统一日志
	 */
	private static Logger logger = LoggerFactory.getLogger(Cbip20SmsMtReceiver.class);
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
	private ISendTimeTypeChecker sendTimeType;

	/**
	 * 下发定时队列
	 */
	private CacheQueue timeQueue;

	/**
	 * 待发发送任务列表
	 */
	private ISendTaskList sendTaskList;

	/**
	 * 注入填充属性类
	 */
	private IPriorityFill priorityFill;

	/**
	 * 注入产品验证类
	 */
	private ProductVerify productVerify;

	/**
	 * 前付费控制
	 */
	private IPrepayControl control;

	/**
	 * 注入待审内容解析类
	 */
	private IPSToExamine psToExamine;
	/**
	 * @param productVerify the productVerify to set
	 */
	public void setProductVerify(ProductVerify productVerify) {
		this.productVerify = productVerify;
	}

	/**
	 * Defaults to false, in which case a refusal from limitSent is ignored and the message still
	 * passes; only when it is set true does that refusal become -24.
	 */
	private boolean needOverPay = false;

	public CbipSubmitResp receive(CbipSubmit submit, int clientId) {
		ClientVerifyBase verify=verifyService.getVerify(clientId);

		// Validation runs before the client record is examined, so a validation failure is
		// reported ahead of the missing-client code -1.
		int valid=validate(submit, clientId);
		if(verify != null && valid == 0){
			//如果是待验
			if(verify.isToExamine()){
				//将内容存入待审队列
				SMSContentKCEntity kcEntity=new SMSContentKCEntity().toPersistent(submit, verify);
				// Clients flagged for review never reach the task list or sending, and the
				// response is whatever saveContent returns.
				return this.psToExamine.saveContent(kcEntity, submit, verify);
			}
			if(this.sendTaskList != null){
				// The full recipient string is saved before write and put back after it, through
				// setDestMobileOne for messageFormat 34 and setDestMobiles for any other format; a
				// failed write is only logged.
				String mobile=submit.getDestMobileAll();
				try {
					this.sendTaskList.write(submit, clientId);
				} catch (Exception e) {
					if(logger.isErrorEnabled()){
						logger.error(new StringBuilder("\u5f85\u53d1\u6570\u636e\u5165\u5e93\u5931\u8d25")
							.append(e.getMessage()).toString());
					}
				}
				if(submit.getMessageFormat() == 34){
					submit.setDestMobileOne(mobile);
				} else {
					submit.setDestMobiles(mobile);
				}
			}

			// Send_Now sends at once, Effective_Transmission_Time takes the timed path, and any
			// other result is refused with -17 without a log entry.
			SendTimeTypeEnum sendEnum=this.sendTimeType.checkSendTimeType(submit);
			if(sendEnum == SendTimeTypeEnum.Send_Now){
				return pushSubmit(submit, verify, false);
			} else if(sendEnum == SendTimeTypeEnum.Effective_Transmission_Time) {
				return pushSubmit(submit, verify, true);
			} else {
				return createResponse(submit, -17);
			}
		} else {
			if(verify == null && valid == 0){
				valid=-1;
			}
			CbipSubmitResp response = createResponse(submit, valid);
			if(logger.isErrorEnabled()){
				// The batch fields, message content among them, are joined with tabs into a single
				// argument of the error log line.
				String subinfo = new StringBuilder()
					.append(submit.getSendGroupID()).append("\t").append(submit.getProductID()).append("\t")
					.append(submit.getContentString()).append("\t").append(submit.getDestMobileAll()).toString();
				logger.error("clientId\uff1a{}, \u9519\u8bef\u7801\uff1a{}, \u6279\u6b21\uff1a{}"
						,clientId,valid,subinfo);
			}
			return response;
		}
	}

	/**
	 * 推送发送消息
	 * @param submit			提交数据
	 * @param verify			客户验证信息
	 * @param timerFlag			是否定时发送
	 * @return			响应，状态0表示新增提交数据成功，其余表示错误码
	 */
	private CbipSubmitResp pushSubmit(CbipSubmit submit, ClientVerifyBase verify, boolean timerFlag){
		boolean saveHub=false;
		//向提交对象填充相关属性
		this.priorityFill.fillSubmit(submit, verify);

		//转换为发送请求
		Submit busSubmit=CbipSubmitSmsAndMmsAdapter.getInstance().toPersistent(submit);

		// One SID value serves as both sid and system sequence, and a successful response carries
		// it back as sysSeq.
		long sidNo = this.sid.current();
		busSubmit.sid(sidNo);
		busSubmit.setSysSeq(sidNo);

		//填充核心数据
		if(timerFlag){
			// Timed messages get phase 0, are entered with the flag false, and go onto timeQueue
			// only if enterSubmit saved them; immediate ones get phase RECVED and the flag true. A
			// false result from enterSubmit gives -15.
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
		CbipSubmitResp response = createResponse(submit,-15);
		return response;
	}

	/**
	 * 验证
	 * @param submit		提交数据
	 * @param upId			客户ID
	 * @return	如果校验通过，返回0,否则返回错误码
	 */
	private int validate(CbipSubmit submit, int upId){
		//手机号码验证
		String[] mob=submit.getDestMobile();
		if(mob == null || mob.length <= 0){
			return -2;
		}
		// Invalid numbers are counted rather than refused, so a list with some bad numbers still
		// passes here; the count only feeds the group limit check further down.
		int invalidCount = 0;
		for(String mobile :mob){
			if(!this.mobileValidator.isValidMobile(mobile)){
				invalidCount++;
			}
		}
		//过期校验
		if(submit.getOverTime() > 0 && submit.getOverTime() < System.currentTimeMillis()){
			// The expiry check comes after the number count; an overTime of 0 or less disables it.
			return -20;
		}

		//内容验证
		if(submit.getMessageContent() == null || submit.getMessageContent().length == 0){
			// Null or empty content is refused with -3.
			return -3;
		}

		//产品ID验证
		if(submit.getProductID() <= 0){
			return -5;
		}

		//产品ID合法性校验
		if(this.productVerify != null && !this.productVerify.isValidID(String.valueOf(upId), String.valueOf(submit.getProductID()))){
			return -5;
		}
		//限制组包发送过滤
		if(logger.isInfoEnabled()){
			logger.info("\u9650\u5236\u7ec4\u5305\u53d1\u9001\u8fc7\u6ee4\u5f00\u59cb");
		}
		// grplim stays 0 when getGrpLim throws or its result is not an integer, and 0 never
		// exceeds the valid count, so in those cases the group limit does not refuse anything.
		int grplim=0;
		try{
		grplim=Integer.valueOf(productVerify.getGrpLim(String.valueOf(upId), String.valueOf(submit.getProductID())));
		}
		catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error(new StringBuilder("\u9650\u5236\u7ec4\u5305\u53d1\u9001\u8bbe\u7f6e\u5931\u8d25").append(e.getMessage()).toString());
			}
		}
		        // For example, 5 recipients with 2 invalid and a limit of 4 gives 4 > 3, so the
		        // submission is refused with -6; with a limit of 3 it passes.
		        if(grplim>(mob.length-invalidCount))
		        {
		            return -6;
		        }
		if(logger.isInfoEnabled()){
			logger.info("\u9650\u5236\u7ec4\u5305\u53d1\u9001\u8fc7\u6ee4\u7ed3\u675f");
		}
		//流量控制
		if(this.strategy != null && !this.strategy.isAllow(submit, upId)){
			return -8;
		}

		//前付费是否通过
		if(this.control != null){
			// The prepay check passes the count from getDestMobileCount, not the valid count used
			// for the group limit.
			int productId = submit.getProductID();
			if(!this.control.limitSent(upId, productId, submit.getDestMobileCount())){
				if(needOverPay)
					return -24;
			}
		}

		return 0;
	}

	private CbipSubmitResp createResponse(CbipSubmit submit, int status){
		// The response is built from the whole submit through the CbipSubmitResp constructor, and
		// only the status is set here.
		CbipSubmitResp response=new CbipSubmitResp(submit);
		response.setStatus(status);
		return response;
	}

	/**
	 * 设置验证
	 * @param verifyService the verifyService to set
	 */
	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	/**
	 * 设置手机号码的校验服务
	 * @param mobileValidator the mobileValidator to set
	 */
	public void setMobileValidator(IMobileValidator mobileValidator) {
		this.mobileValidator = mobileValidator;
	}

	/**
	 * 设置流量策略
	 * @param strategy the strategy to set
	 */
	public void setStrategy(ISubmitThroughputStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * 设置处理器的分发
	 * @param psModule the psModule to set
	 */
	public void setPsModule(PSModule psModule) {
		this.psModule = psModule;
	}

	/**
	 * 设置流水号
	 * @param sid the sid to set
	 */
	public void setSid(SID sid) {
		this.sid = sid;
	}

	/**
	 * 设置定时任务
	 * @param sendTimeType the sendTimeType to set
	 */
	public void setSendTimeType(ISendTimeTypeChecker sendTimeType) {
		this.sendTimeType = sendTimeType;
	}

	/**
	 * 设置时间队列
	 * @param timeQueue the timeQueue to set
	 */
	public void setTimeQueue(CacheQueue timeQueue) {
		this.timeQueue = timeQueue;
	}

	/**
	 * 设置待发发送任务
	 * @param sendTaskList the sendTaskList to set
	 */
	public void setSendTaskList(ISendTaskList sendTaskList) {
		this.sendTaskList = sendTaskList;
	}

	/**
	 * 设置填充属性类实例
	 * @param priorityFill the priorityFill to set
	 */
	public void setPriorityFill(IPriorityFill priorityFill) {
		this.priorityFill = priorityFill;
	}

	/**
	 * 设置前付费控制
	 * @param control the control to set
	 */
	public void setControl(IPrepayControl control) {
		this.control = control;
	}

	/**
	 * 设置待审内容对象
	 * @param psToExamine the psToExamine to set
	 */
	public void setPsToExamine(IPSToExamine psToExamine) {
		this.psToExamine = psToExamine;
	}

	public void setNeedOverPay(boolean needOverPay) {
		this.needOverPay = needOverPay;
	}


}
