/*
 * Receives CSA SMS submits by moving each product ID into a range specific to the client and then
 * delegating to the CBIP 1.0 receiver.
 */
package com.altaza.proxyservice.csa;

import com.altaza.protocol.cbip10.Standard_Submit;
import com.altaza.protocol.cbip10.Standard_Submit_Response;
import com.altaza.proxyservice.cbip10.Cbip10SmsMtReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSASmsMtReceiver extends Cbip10SmsMtReceiver{
	
	protected static final Logger logger = LoggerFactory.getLogger(CSASmsMtReceiver.class);

	@Override
	public Standard_Submit_Response receive(Standard_Submit submit, int clientId) {
		// The rewrite happens before logging and before super.receive, so both see the mapped
		// product ID.
		changePIDRole(submit, clientId);
		if(logger.isDebugEnabled()){
			logger.debug("messageReceived @{}-@{}",submit, clientId);
		}
		return super.receive(submit, clientId);
	}

	/**
	 * 修改productId, 对不同用户的productID都从10亿以上开头<br/>
	 * 规则：1000000000+clientId*100000+productId<br/>
	 * 例如：clientId=70 productId=100001 转换为1007100001
	 * 
	 * @param submit
	 * @param clientId
	 */
	public void changePIDRole(Standard_Submit submit, int clientId) {
		if (submit != null) {
			// A negative client ID counts as 0, so clientId=-3 with productId=5 gives 1000000005.
			// The sum is int arithmetic and wraps past Integer.MAX_VALUE once clientId reaches
			// 11475.
			int pID = 1000000000 + (clientId < 0 ? 0 : clientId) * 100000
					+ submit.getProductID();

			submit.setProductID(pID);
		}
	}
}
