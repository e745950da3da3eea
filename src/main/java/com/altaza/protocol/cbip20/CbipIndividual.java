package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One destination of a CBIP 2.0 MMS submit. Wire: str mobile.
 */
public class CbipIndividual {
	private String mobile;

	public CbipIndividual() {
	}

	public CbipIndividual(String mobile) {
		this.mobile = mobile;
	}

	public void write(IoBuffer out) {
		Standard_Head.putStr(out, mobile);
	}

	public static CbipIndividual read(IoBuffer in) {
		return new CbipIndividual(Standard_Head.getStr(in));
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
