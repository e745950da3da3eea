/*
 * Alternative priority policy: each overload writes the client id into the command status field
 * and then adjusts the priority by the client's level. For the CBIP 2.0 types, a priority above a
 * positive level is capped at the level; for Standard_Submit_MMS it is lowered by the level
 * instead.
 */
package com.altaza.proxyservice.throughput;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitMms;

public class PriorityFillGJ implements IPriorityFill {

	@Override
	public void fillSubmit(CbipSubmit submit, ClientVerifyBase clientVerify) {
		submit.setCommandStatus(clientVerify.getClientId());
		int level = clientVerify.getClientLevel();
		if (submit.getMessagePriority() > level || level >= 16) {

			if (submit.getMessagePriority() > level) {

				byte num = (byte) (submit.getMessagePriority() - level);
				// With in-range values this holds only for a positive level: level 3 and priority
				// 9 give num 6, so the priority becomes 3. A level of 0 or below leaves the
				// priority unchanged.
				if (submit.getMessagePriority() > num) {
					submit.setMessagePriority((byte) level);
				}
			}

		}
		
	}

	@Override
	public void fillSubmit(CbipSubmitMms submitMms, ClientVerifyBase clientVerify) {
		submitMms.setCommandStatus(clientVerify.getClientId());
		int level = clientVerify.getClientLevel();
		if (submitMms.getMessagePriority() > level || level >= 16) {
			
			if (submitMms.getMessagePriority() > level) {
				
				byte num = (byte) (submitMms.getMessagePriority() - level);
				if (submitMms.getMessagePriority() > num) {
					submitMms.setMessagePriority((byte) level);
				}
			}
			
		}
	}

	public static void main(String arg){
	}
	@Override
	public void fillSubmit(Standard_Submit_MMS submitMms,ClientVerifyBase verify) {
		submitMms.setCommandStatus(verify.getClientId());
		int level = verify.getClientLevel();
		// A zero level leaves the priority as it is; otherwise priority 9 with level 3 becomes 6,
		// and a priority not above the level becomes 0.
		if (level != 0) {
				if( submitMms.getMessagePriority() > level){
					submitMms.setMessagePriority((byte)(submitMms.getMessagePriority() - level));
				}else{
					submitMms.setMessagePriority((short)0);
				}
		}
	}

}
