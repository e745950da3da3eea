package com.altaza.clientinfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Serves the client accounts the XML lists. */
public class ClientVerifyService implements IClientVerifyService {
	private final static Logger logger = LoggerFactory.getLogger(ClientVerifyService.class);
	private final Map<Integer, ClientVerifyBase> clients = new ConcurrentHashMap<Integer, ClientVerifyBase>();

	@Override
	public ClientVerifyBase getVerify(int clientId) {
		return clients.get(clientId);
	}

	/** Replaces the accounts; a later entry with the same client id wins. */
	public void setClients(List<ClientVerifyBase> list) {
		clients.clear();
		for (ClientVerifyBase cv : list) {
			clients.put(cv.getClientId(), cv);
		}
		if (logger.isInfoEnabled()) logger.info("client accounts loaded: {}", clients.size());
	}
}
