/*
 * Takes SID numbers from a message queue, loads the matching Report or Deliver from the module's
 * hub, and either discards it or passes it to chainExecute. The overloaded isOver methods make
 * that choice from the entity's age against timeOut hours, its client ID, Report error codes
 * listed in errMap, and the client's ReturnLevel bits looked up through verifyService. Discards
 * caused by age, client ID or error code are added to countService as MSG_RPT or MSG_MO discard
 * counts. The setters must supply module, verifyService and countService, and errMap for Reports,
 * before messages arrive.
 */
package com.altaza.proxyservice;

import com.altaza.base.IEntity;
import com.altaza.base.IHub;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.base.util.Timestamp;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.ProtocolType;
import com.altaza.proxyservice.statistic.MsgStatus;
import com.altaza.proxyservice.statistic.MsgType;
import com.altaza.proxyservice.statistic.StandardCountParam;
import com.altaza.proxyservice.statistic.StandardCountService;
import com.project.base.log.IRptSaveLogger;
import com.techcenter.msgqueue.SimpleMsgDeal;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * MO和RPT分类监听器
 * 
 */
public class MoProcessListener extends SimpleMsgDeal<IEntity> {
	private final static Logger logger = LoggerFactory
			.getLogger(MoProcessListener.class);

	private PSModule module;
	private IClientVerifyService verifyService;
	private StandardCountService countService;
	/**
	 * Keys are Report error codes that force a discard; it stays null until setErrMap is called,
	 * so it must be set before any Report reaches the error-code check.
	 */
	private Map<String, String> errMap = null;
	/**
	 * Age limit in hours; isOver multiplies it by 3600, so the default 72 allows a difference of
	 * 259200 between the receive time and now.
	 */
	private int timeOut = 72;
	/**
	 * Optional; when it is null, over Reports are discarded without being saved.
	 */
	private IRptSaveLogger rptSaveLogger;

	/**
	 * Only Long payloads are accepted, each taken as a SID; any other object is logged and
	 * dropped.
	 */
	public void onMessage(Object msg) {
		if (msg == null) {
			return;
		}
		if (!(msg instanceof Long)) {
			if (logger.isWarnEnabled()) {
				logger.warn("接收到的消息格式不正确，丢弃不处理: {}", msg);
			}
			return;
		}
		// Any exception from the hub, the verify lookup or the chain is logged here, so one bad
		// message does not escape the listener.
		try {
			long sidNo = (Long) msg;
			IHub hub = module.getHub();
			IEntity entity = hub.read(sidNo, true);
			if (entity == null) {
				if (logger.isWarnEnabled()) {
					logger.warn("没有获取到entity对象，丢弃不处理：sidNo={}", sidNo);
				}
				return;
			}
			if ((!(entity instanceof Report)) && (!(entity instanceof Deliver))) {
				if (logger.isWarnEnabled()) {
					logger.warn(
							"SID对应的实体类型不正确，丢弃不处理， sid={}, entity={}", sidNo,
							entity);
				}
				return;
			}
			// An entity judged over is discarded from the hub instead of being passed to the
			// chain. A discarded Report is also written through rptSaveLogger, when one is set,
			// with its client's protocol type (0 for an unknown client).
			if (isOver(entity)) {
				if (entity instanceof Report) {
					ClientVerifyBase verify = verifyService
							.getVerify(((Report) entity).getClientID());
					if (rptSaveLogger != null) {
						rptSaveLogger.setProtocolType(verify == null ? 0 : Byte.parseByte(String
								.valueOf(verify.getProtocolType())));
						rptSaveLogger.save(entity, 0L);
					}
				}
				module.getHub().discard(entity);
				return;
			}
			chainExecute(entity);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * onMessage has already checked the type, so every non-Report that reaches here is cast to
	 * Deliver.
	 */
	private boolean isOver(IEntity entity) {
		if (entity instanceof Report) {
			return isOver((Report) entity);
		} else {
			return isOver((Deliver) entity);
		}
	}

	/**
	 * Checks run in order: client ID of 1 or less, age beyond timeOut, then error code listed in
	 * errMap, and any of these is counted as an RPT discard. Otherwise ReturnLevel decides, and a
	 * block there returns true at once without adding to the count. A client with no verify record
	 * is never blocked by ReturnLevel.
	 */
	private boolean isOver(Report report) {
		boolean overFlag = false;

		if (report.getClientID() <= 1) {
			overFlag = true;
		} else if (Timestamp.nowLxt() - report.getReportRecvTime() > timeOut
				* 60 * 60) {
			overFlag = true;
		} else {
			if (errMap.containsKey(report.getErrorCode())) {
				overFlag = true;
			} else {
				ClientVerifyBase verify = verifyService.getVerify(report
						.getClientID());
				boolean checkReportReturnLevel = false;
				if (verify != null) {
					if (verify.getProtocolType() == ProtocolType.CSA.getTypeId()) {
						checkReportReturnLevel = checkCSAReportReturnLevel(verify);
					} else {
						checkReportReturnLevel = checkReportReturnLevel(verify);
					}
				}
				if (verify != null && checkReportReturnLevel) {
					if (logger.isInfoEnabled()) {
						logger.info(
								"客户端:{}, ReturnLevel:{}, 状态报告禁止返回：{}",
								new Object[] { report.getClientID(),
										verify.getReturnLevel(),
										report.toString() });
					}
					overFlag = true;
					return true;
				} else {
					return false;
				}
			}
		}
		if (overFlag) {
			final StandardCountParam param = new StandardCountParam(
					MsgType.MSG_RPT, 1, MsgStatus.STATUS_DISCARD);
			countService.addCount(param);
			return true;
		}
		return false;
	}

	/**
	 * Blocks unless bit 4 or bit 16 is set: ReturnLevel 16 passes here but would be blocked by
	 * checkReportReturnLevel, and ReturnLevel 0 is blocked by both.
	 */
	private boolean checkCSAReportReturnLevel(ClientVerifyBase verify) {
		boolean isNotCSAReport = (verify.getReturnLevel() & 4) != 4;
		boolean isNotInnerCSA = (verify.getReturnLevel() & 16) != 16;
		if (isNotCSAReport && isNotInnerCSA) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true, meaning block, when bit 4 is clear; for example ReturnLevel 5 passes and
	 * ReturnLevel 2 is blocked.
	 */
	private boolean checkReportReturnLevel(ClientVerifyBase verify) {
		if ((verify.getReturnLevel() & 4) != 4) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike Reports, only a client ID below 1 is rejected outright, and there is no error-code
	 * check. Within the age limit ReturnLevel decides and a block returns true without counting;
	 * past the limit the Deliver is counted as an MO discard.
	 */
	private boolean isOver(Deliver deliver) {
		boolean overFlag = false;
		if (deliver.getClientID() < 1) {
			overFlag = true;
		} else if ((Timestamp.nowLxt() - deliver.getRecvTime()) <= timeOut
				* 60 * 60) {
			ClientVerifyBase verify = verifyService.getVerify(deliver
					.getClientID());
			boolean checkDeliverReturnValue = false;
			if (verify != null) {
				if (verify.getProtocolType() == ProtocolType.CSA.getTypeId()) {
					checkDeliverReturnValue = checkCSADeliverReturnValue(verify);
				} else {
					checkDeliverReturnValue = checkDeliverReturnValue(verify);
				}
			}
			if (verify != null && checkDeliverReturnValue) {
				if (logger.isInfoEnabled()) {
					logger.info(
							"客户端:{}, ReturnLevel:{}, 状态报告禁止返回：{}",
							new Object[] { deliver.getClientID(),
									verify.getReturnLevel(),
									deliver.toString() });
				}
				overFlag = true;
				return true;
			} else {
				return false;
			}
		} else {
			overFlag = true;
		}

		if (overFlag) {
			final StandardCountParam param = new StandardCountParam(
					MsgType.MSG_MO, 1, MsgStatus.STATUS_DISCARD);
			countService.addCount(param);
			return true;
		}
		return false;
	}

	/**
	 * Always false, so a CSA client never has a Deliver blocked by ReturnLevel.
	 */
	private boolean checkCSADeliverReturnValue(ClientVerifyBase verify) {
		return false;
	}

	/**
	 * Blocks when bit 8 is clear, so ReturnLevel 8 or 12 lets a Deliver through and ReturnLevel 4
	 * does not.
	 */
	private boolean checkDeliverReturnValue(ClientVerifyBase verify) {
		if ((verify.getReturnLevel() & 8) != 8) {
			return true;
		}
		return false;
	}

	public void setModule(PSModule module) {
		this.module = module;
	}

	public void setCountService(StandardCountService countService) {
		this.countService = countService;
	}

	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	public void setErrMap(Map<String, String> errMap) {
		this.errMap = errMap;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public IRptSaveLogger getRptSaveLogger() {
		return rptSaveLogger;
	}

	public void setRptSaveLogger(IRptSaveLogger rptSaveLogger) {
		this.rptSaveLogger = rptSaveLogger;
	}

}
