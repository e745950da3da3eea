package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One file of a CBIP 2.0 MMS. Wire: str fileName, bytes fileContent.
 */
public class CbipResourceContent {
	private String fileName;
	private byte[] fileContent;

	public CbipResourceContent() {
	}

	public CbipResourceContent(String fileName, byte[] fileContent) {
		this.fileName = fileName;
		this.fileContent = fileContent;
	}

	public void write(IoBuffer out) {
		Standard_Head.putStr(out, fileName);
		Standard_Head.putBytes(out, fileContent);
	}

	public static CbipResourceContent read(IoBuffer in) {
		String name = Standard_Head.getStr(in);
		return new CbipResourceContent(name, Standard_Head.getBytes(in));
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getFileContent() {
		return fileContent;
	}

	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}
}
