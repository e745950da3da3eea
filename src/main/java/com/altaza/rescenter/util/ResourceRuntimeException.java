package com.altaza.rescenter.util;

/** A resource center failure; the error code goes back to the client as a status. */
public class ResourceRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	/** No resource under the id (the receivers answer -19 for it too). */
	public static final int NOT_FOUND = -19;
	/** The resource could not be written or read. */
	public static final int IO_ERROR = -18;

	private final int errorCode;
	private final String errorText;

	public ResourceRuntimeException(int errorCode, String errorText) {
		super(errorCode + ": " + errorText);
		this.errorCode = errorCode;
		this.errorText = errorText;
	}

	public ResourceRuntimeException(int errorCode, String errorText, Throwable cause) {
		super(errorCode + ": " + errorText, cause);
		this.errorCode = errorCode;
		this.errorText = errorText;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorText() {
		return errorText;
	}
}
