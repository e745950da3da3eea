package com.altaza.rescenter.Entity;

/** One file of an MMS: its name and bytes. */
public class FileRes {
	private String name;
	private byte[] content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
