/*
 * One MMS file, a name plus its raw bytes, written and read in the same order with Standard_Head's
 * helpers.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One file of a CBIP 1.0 MMS. Wire: str fileName, bytes fileContent.
 */
public class MMS_ResourceContent {
	private String fileName;
	private byte[] fileContent;

	public MMS_ResourceContent(String fileName, byte[] fileContent) {
		this.fileName = fileName;
		this.fileContent = fileContent;
	}

	public void write(IoBuffer out) {
		Standard_Head.putStr(out, fileName);
		Standard_Head.putBytes(out, fileContent);
	}

	public static MMS_ResourceContent read(IoBuffer in) {
		// Reading the name into a local first makes the read order plainly match write: name, then
		// content.
		String name = Standard_Head.getStr(in);
		return new MMS_ResourceContent(name, Standard_Head.getBytes(in));
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getFileContent() {
		return fileContent;
	}
}
