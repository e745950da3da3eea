/*
 * Applies the client's level the same way to all three submit types: the client id goes into the
 * command status field, and the priority is replaced by getRealPrior's result, cast back to byte
 * for the CBIP 2.0 types.
 */
package com.altaza.proxyservice.throughput;

import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.protocol.cbip10.Standard_Submit_MMS;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitMms;

public class PriorityFill implements IPriorityFill {

	@Override
	public void fillSubmit(CbipSubmit submit, ClientVerifyBase verify) {
		submit.setCommandStatus(verify.getClientId());
		int level = verify.getClientLevel();
		byte messagePriority = submit.getMessagePriority();
		
		submit.setMessagePriority((byte)(getRealPrior((short)level, messagePriority)));
	}


	@Override
	public void fillSubmit(CbipSubmitMms submitMms, ClientVerifyBase verify) {
		submitMms.setCommandStatus(verify.getClientId());
		int level = verify.getClientLevel();
		byte messagePriority = submitMms.getMessagePriority();
		
		submitMms.setMessagePriority((byte)(getRealPrior((short)level, messagePriority)));
	}

	@Override
	public void fillSubmit(Standard_Submit_MMS submitMms,
			ClientVerifyBase verify) {
		submitMms.setCommandStatus(verify.getClientId());
		int level = verify.getClientLevel();
		short messagePriority = submitMms.getMessagePriority();
		
		submitMms.setMessagePriority(getRealPrior((short)level, messagePriority));
	}
	
	/**
	 * Lowers the priority by the level while it stays in 0..15, e.g. level 2 and priority 5 give
	 * 3. A priority at or below the level is kept, so level 5 and priority 3 stay 3. A priority
	 * outside 0..15 or a negative level gives 0.
	 */
	private short getRealPrior(short level,short messagePriority){
		short priority = 0;
		if (level >= 0) {
			if (messagePriority > level && messagePriority < 16) {
				// 优先级取值:0~15
				priority = (short)(messagePriority - level);
			} else {
				if (messagePriority < 0 || messagePriority > 15) {
					priority = 0;
				} else {
					priority = messagePriority;
				}
			}
		} else {
			priority = 0;
		}
		
		return priority;
	}

}
