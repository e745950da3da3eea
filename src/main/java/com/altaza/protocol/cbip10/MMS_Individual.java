/*
 * One destination number, written and read with Standard_Head's string helpers; read must consume
 * exactly the layout that write produces.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One destination of a CBIP 1.0 MMS submit. Wire: str mobile.
 */
public class MMS_Individual {
	private String mobile;

	public MMS_Individual(String mobile) {
		this.mobile = mobile;
	}

	public void write(IoBuffer out) {
		Standard_Head.putStr(out, mobile);
	}

	public static MMS_Individual read(IoBuffer in) {
		return new MMS_Individual(Standard_Head.getStr(in));
	}

	public String getMobile() {
		return mobile;
	}
}
