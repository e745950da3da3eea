package com.altaza.mtprocess;

public interface IMsgIdUtil {
	/** A new message id, unique on every call. */
	String msgString();
}
