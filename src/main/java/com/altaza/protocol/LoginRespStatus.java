package com.altaza.protocol;

/**
 * Login answers; the status code goes into the login response.
 */
public enum LoginRespStatus {
	LOGIN_RIGHT(0), LOGIN_ERR_AUTHENTICATION(1), LOGIN_ERR_IP(2), LOGIN_ERR_PROTOCOL(3);

	private final int statusCode;

	private LoginRespStatus(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
