/*
 * Validates an MMS submit from a client and, when it passes, queues it into the hub as a
 * persistent Submit. The returned response has command status 0 on success or a negative code
 * otherwise. receive first records the submit in the optional send task list and then calls
 * validate, which checks the destinations, the content or resource reference, the product ID and
 * the throughput strategy, in that order. pushSubmit fills in the priority, stores any file
 * content in the resource center, stamps the sid and sequence numbers, and hands the Submit to
 * PSModule. Collaborators are injected through setters; only sendTaskList and productVerify are
 * null-checked before use.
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
import com.altaza.protocol.cbip10.MMS_Individual;
import com.altaza.protocol.cbip10.Standard_SeqNum_Old;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.proxyservice.PSModule;
import com.altaza.proxyservice.ProductVerify;
import com.altaza.proxyservice.cbip20.Cbip20ConvertUtil;
import com.altaza.proxyservice.filter.ISendTaskList;
import com.altaza.proxyservice.throughput.IPriorityFill;
import com.altaza.proxyservice.throughput.ISubmitThroughputStrategy;
import com.altaza.rescenter.Entity.ResEntity;
import com.altaza.rescenter.ICommonResourceCenter;
import com.altaza.rescenter.util.ResourceRuntimeException;
import com.standardsm.phasenew.IMobileValidator;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class Cbip10MmsMtReceiver implements
		ISubmitReceiver<Standard_Submit_MMS, Standard_Submit_Response> {

	private static Logger logger = LoggerFactory
			.getLogger(Cbip10MmsMtReceiver.class);

	private IClientVerifyService verifyService;
	private IMobileValidator mobileValidator;
	private ISubmitThroughputStrategy strategy;
	private PSModule psModule;
	private SID sid;
	private ISendTaskList sendTaskList;
	private ICommonResourceCenter resCenter;
	private IPriorityFill priorityFill;

	private ProductVerify productVerify;

	public void setProductVerify(ProductVerify productVerify) {
		this.productVerify = productVerify;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public Standard_Submit_Response receive(Standard_Submit_MMS submit,
			int clientId) {
		// The verification record is fetched up front because pushSubmit needs it for the priority
		// fill and the client ID.
		ClientVerifyBase verify = this.verifyService.getVerify(clientId);

		// The task list is written before validation, so rejected submits are recorded as well.
		if (sendTaskList != null) {
			sendTaskList.write(submit, clientId);
		}
		
		// 1.验证消息
		int valid = validate(submit, clientId);

		// For example, an empty destination list returns -2 here, and nothing reaches the resource
		// center or the hub.
		if (valid != 0) {
			// 2.验证失败
			Standard_Submit_Response response = createResponse(submit, valid);
			return response;
		} else {
			// 3.验证成功，推入hub
			Standard_Submit_Response response = pushSubmit(submit, verify);

			return response;
		}
	}

	/**
	 * Returns the first failing code. It gives -2 for no destinations or for any invalid number,
	 * -3 when there is neither inline content nor a resource ID, and -19 when the referenced
	 * resource cannot be loaded. It gives -5 for a product ID that is not positive or that
	 * productVerify rejects, -8 when the throughput strategy refuses, and 0 otherwise.
	 */
	@SuppressWarnings("rawtypes")
	private int validate(Standard_Submit_MMS submit, int clientId) {
		List<MMS_Individual> mob = submit.getDestMobile();
		if (mob != null && mob.size() > 0) {
		} else {
			// 目标号码为空
			return -2;
		}
		Iterator iterator = mob.iterator();
		while (iterator.hasNext()) {
			MMS_Individual mobile = (MMS_Individual) iterator.next();
			// A single invalid number rejects the whole submit.
			if (!mobileValidator.isValidMobile(mobile.getMobile())) {
				return -2;
			}
		}
		// Inline content takes precedence; the resource ID is checked only when the content is
		// missing or empty.
		if (submit.getMessageContent() == null
				|| submit.getMessageContent().size() == 0) {
			String resourcesId = submit.getResourcesId();
			if (resourcesId == null || resourcesId.length() == 0) {
				return -3;
			} else if (resourcesId != null) {
				try {
					// The fetched resource is discarded; the call only proves that the ID
					// resolves.
					resCenter.getMms(submit.getResourcesId());
				} catch (ResourceRuntimeException e) {
					return -19;
				}
			}
		}
		if (submit.getProductID() <= 0){
			return -5;		
		} else if(productVerify != null 
				&& !productVerify.isValidID(String.valueOf(clientId), String.valueOf(submit.getProductID()))){
			return -5;
		}

		// Throughput is checked last, so only submits that are otherwise valid are counted against
		// it.
		if (!strategy.isAllow(submit, clientId))
			return -8; // 频度控制
		return 0;// 成功返回0
	}

	/**
	 * Any exception becomes a response instead of propagating. A ResourceRuntimeException's own
	 * error code becomes the command status, anything else gives -19, and the exception is logged.
	 */
	private Standard_Submit_Response pushSubmit(Standard_Submit_MMS submit,
			ClientVerifyBase verify) {
		Submit busSubmit = null;
		try {
			// Priority is filled first, so the entity core below picks up the adjusted value from
			// getMessagePriority.
			priorityFill.fillSubmit(submit, verify);
			
			// With a file size of 0 the submit is persisted as it is. With a positive size the MMS
			// is first stored in the resource center, and its ID is put on both the submit and the
			// persistent copy.
			if (submit.getMessageFileSize() == 0) {
				busSubmit = StandardSubmitAdapter.getInstance().toPersistent(
						submit);
			} else if (submit.getMessageFileSize() > 0) {
				ResEntity res = (ResEntity) Cbip20ConvertUtil
						.convertSubmitMms2Resentity(submit);
				res.getCore().setClientID((short) verify.getClientId());
				String rID = this.resCenter.putMms(res, null, true);
				submit.setResourcesId(rID);
				busSubmit = StandardSubmitAdapter.getInstance().toPersistent(
						submit);
				busSubmit.setRID(rID);
			}
			// The sid and a system sequence computed from the client ID are stamped before the
			// entity core is filled.
			long sidNo = this.sid.current();
			long seqid = getSeqId(verify.getClientId());
			busSubmit.sid(sidNo);
			busSubmit.setSysSeq(seqid);
			EntityUtil.newEntityFillCore(busSubmit, EntityType.MT,
					MsgType.SMS, SubmitPhase.RECVED.getPhaseCode(), false,
					(byte) submit.getMessagePriority(), (short) 0);
			boolean saveHub = this.psModule.enterSubmit(busSubmit, true);
			Standard_Submit_Response response = null;
			// A false return from PSModule maps to -15; the sequence IDs are copied to the
			// response in either case.
			if (saveHub) {
				response = createResponse(submit, 0);
			} else {
				response = createResponse(submit, -15);
			}
			response.setSrcSequenceId(busSubmit.getSysSeq());
			response.setSequenceId(busSubmit.getClientSeq());
			return response;
		} catch (Exception e) {
			Standard_Submit_Response response;
			if (e instanceof ResourceRuntimeException) {
				ResourceRuntimeException ee = (ResourceRuntimeException) e;
				response = createResponse(submit, ee.getErrorCode());
			} else {
				response = createResponse(submit, -19);
			}
			if (logger.isErrorEnabled()) {
				logger.error("彩信发送失败！", e);
			}
			return response;
		}
	}

	private long getSeqId(int clientId) {
		// Stays 0, and the error is logged, when the sequence cannot be computed.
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

	private Standard_Submit_Response createResponse(Standard_Submit_MMS submit,
			int status) {
		Standard_Submit_Response response = new Standard_Submit_Response(submit);
		response.setCommandStatus(status);
		return response;
	}

	public void setMobileValidator(IMobileValidator mobileValidator) {
		this.mobileValidator = mobileValidator;
	}

	public void setPriorityFill(IPriorityFill priorityFill) {
		this.priorityFill = priorityFill;
	}

	public void setPsModule(PSModule psModule) {
		this.psModule = psModule;
	}

	public void setResCenter(ICommonResourceCenter resCenter) {
		this.resCenter = resCenter;
	}

	public void setSendTaskList(ISendTaskList sendTaskList) {
		this.sendTaskList = sendTaskList;
	}

	public void setSid(SID sid) {
		this.sid = sid;
	}

	public void setStrategy(ISubmitThroughputStrategy strategy) {
		this.strategy = strategy;
	}

	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

}
