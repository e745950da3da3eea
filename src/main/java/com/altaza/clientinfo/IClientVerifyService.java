package com.altaza.clientinfo;

public interface IClientVerifyService {
	/** The client's account, or null for an unknown client. */
	ClientVerifyBase getVerify(int clientId);
}
