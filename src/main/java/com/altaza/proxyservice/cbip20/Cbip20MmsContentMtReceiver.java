/*
 * Stores an incoming MMS content message in the resource center and answers the client with the
 * resulting resource id. receive looks up the client's verification record and converts the
 * message to a resource entity stamped with that client's id. It saves the entity through putMms
 * and writes the returned id onto both the message and the response. A resource-center failure
 * becomes a response whose status is that failure's error code.
 */
package com.altaza.proxyservice.cbip20;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.cbip20.CbipContentMms;
import com.altaza.protocol.cbip20.CbipContentMmsResp;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.rescenter.ICommonResourceCenter;
import com.altaza.rescenter.base.IResEntity;
import com.altaza.rescenter.util.ResourceRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类描述：彩信下发内容
 */
public class Cbip20MmsContentMtReceiver implements ISubmitReceiver<CbipContentMms, CbipContentMmsResp>{
	/**
	 * 统一日志
	 */
	private static final Logger logger = LoggerFactory.getLogger(Cbip20MmsContentMtReceiver.class);

	/**
	 * 注入客户验证类
	 */
	private IClientVerifyService verifyService;

	/**
	 * 注入资源中心
	 */
	private ICommonResourceCenter commonResCenter;

	public CbipContentMmsResp receive(CbipContentMms contentMms, int clientId) {
		//保存到资源中心
		try {
			ClientVerifyBase verify=verifyService.getVerify(clientId);
			IResEntity resEntity = Cbip20ConvertUtil.convertContentMms2Resentity(contentMms);
			// The client id is cast to short, so only its low 16 bits reach the entity core.
			resEntity.getCore().setClientID((short)verify.getClientId());
			String resId=commonResCenter.putMms(resEntity, null,true);
			contentMms.setResourceID(resId);

			//返回值
			CbipContentMmsResp resp=createResponse(contentMms);
			// Status 0 means the content was stored, and the same resource id goes back to the
			// client as the system resource id.
			resp.setStatus(0);
			resp.setSysResourceID(resId);
			return resp;
		} catch (ResourceRuntimeException e) {
			if(logger.isErrorEnabled()){
				logger.error("\u5f69\u4fe1\u8d44\u6e90\u5b58\u5165\u8d44\u6e90\u4e2d\u5fc3\u5931\u8d25\uff0c\u9519\u8bef\u7801{},\u9519\u8bef\u5185\u5bb9{}",e.getErrorCode(), e.getErrorText());
			}
			CbipContentMmsResp resp=createResponse(contentMms);
			resp.setSysResourceID("00000000-0000-0000-0000-000000000000");
			// On failure the status carries the resource center's own error code, so callers can
			// tell one cause of failure from another.
			resp.setStatus(e.getErrorCode());
			return resp;
		}
	}

	/**
	 * 生成彩信提交接口的响应
	 * @param contentMms	彩信消息体
	 * @return		响应
	 */
	private CbipContentMmsResp createResponse(CbipContentMms contentMms){
		return new CbipContentMmsResp(contentMms);
	}

	/**
	 * 设置客户验证
	 *
	 * @param verifyService
	 */
	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	/**
	 * 设置通用文件中心
	 *
	 * @param commonResCenter
	 */
	public void setCommonResCenter(ICommonResourceCenter commonResCenter) {
		this.commonResCenter = commonResCenter;
	}
}
