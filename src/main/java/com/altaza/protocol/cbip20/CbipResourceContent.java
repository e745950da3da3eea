package com.altaza.protocol.cbip20;

import com.altaza.protocol.cbip10.MMS_ResourceContent;
import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One file of a CBIP 2.0 MMS: the same as in CBIP 1.0. Wire: str fileName, bytes fileContent.
 */
public class CbipResourceContent extends MMS_ResourceContent {
	public CbipResourceContent(String fileName, byte[] fileContent) {
		super(fileName, fileContent);
	}

	public static CbipResourceContent read(IoBuffer in) {
		String name = Standard_Head.getStr(in);
		return new CbipResourceContent(name, Standard_Head.getBytes(in));
	}
}
