/*
 * Stores MMS content sent by a client in the resource center and answers with the resulting
 * resource ID. The client's verification record supplies the client ID stamped on the converted
 * entity, and the returned ID is set on both the incoming message and the response. When the
 * resource center fails with ResourceRuntimeException, the error code and text are logged and the
 * response carries a fixed ID instead; any other exception propagates to the caller.
 */
package com.altaza.proxyservice.cbip10;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.clientinfo.IClientVerifyService;
import com.altaza.protocol.cbip10.Standard_Content_MMS;
import com.altaza.protocol.cbip10.Standard_Content_MMS_Resp;
import com.altaza.proxyservice.ISubmitReceiver;
import com.altaza.proxyservice.cbip20.Cbip20ConvertUtil;
import com.altaza.rescenter.ICommonResourceCenter;
import com.altaza.rescenter.base.IResEntity;
import com.altaza.rescenter.util.ResourceRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cbip10MmsContentMtReceiver 
	implements ISubmitReceiver<Standard_Content_MMS,Standard_Content_MMS_Resp> {
	
	
	private static final Logger logger = LoggerFactory.getLogger(Cbip10MmsContentMtReceiver.class);
	private IClientVerifyService verifyService;
	private ICommonResourceCenter commonResCenter;

	@Override
	public Standard_Content_MMS_Resp receive(Standard_Content_MMS contentMms,
			int clientId) {
		try {
			ClientVerifyBase verify = this.verifyService.getVerify(clientId);
			
			IResEntity resEntity = Cbip20ConvertUtil.convertContentMms2Resentity(contentMms);
			// The client ID is narrowed to short to fit the entity core field.
			resEntity.getCore().setClientID((short)verify.getClientId());
			
			//调用资源管理模块 存入记录
			String resId=this.commonResCenter.putMms(resEntity, null, true);
			
			contentMms.setResourceID(resId);
			
			// The response is built from the request, and then the resource ID is set on it
			// explicitly.
			Standard_Content_MMS_Resp resp=this.createResponse(contentMms);
			resp.setResourceID(resId);
			return resp;
		} catch (ResourceRuntimeException e) {
			if (logger.isErrorEnabled()) logger.error("彩信资源存入资源中心失败，错误码{},错误内容{}",e.getErrorCode(),e.getErrorText());
			Standard_Content_MMS_Resp resp=this.createResponse(contentMms);
			// The caller still gets an ordinary response here, and only this constant ID sets it
			// apart from a stored one.
			resp.setResourceID("00000000-0000-0000-0000-000000000000");
			return resp;
		}
	}
	
	private Standard_Content_MMS_Resp createResponse(Standard_Content_MMS contentMms){
		Standard_Content_MMS_Resp resp= new Standard_Content_MMS_Resp(contentMms);
		return resp;
	}

	public void setVerifyService(IClientVerifyService verifyService) {
		this.verifyService = verifyService;
	}

	public void setCommonResCenter(ICommonResourceCenter commonResCenter) {
		this.commonResCenter = commonResCenter;
	}

}
