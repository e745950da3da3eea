package com.altaza.protocol.cbip20;

import com.altaza.protocol.cbip10.MMS_Individual;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One destination of a CBIP 2.0 MMS submit: the same as in CBIP 1.0. Wire: str mobile.
 */
public class CbipIndividual extends MMS_Individual {
	public CbipIndividual(String mobile) {
		super(mobile);
	}

	public static CbipIndividual read(IoBuffer in) {
		return new CbipIndividual(Standard_Head.getStr(in));
	}
}
