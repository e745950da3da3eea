package com.altaza.clientinfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Backed by maps the XML gives: client id -> ec id, "clientId,productId" -> ec id for platform
 * clients, and the ec ids allowed to send.
 */
public class EcVerifyService implements IEcVerifyService {
	private volatile Map<Integer, Integer> clientEcMap = new HashMap<Integer, Integer>();
	private volatile Map<String, Integer> clientProductEcMap = new HashMap<String, Integer>();
	private volatile Set<Integer> allowedEcIds = new HashSet<Integer>();

	@Override
	public boolean allowedToSend(int ecId) {
		return ecId != NOT_FOUND && allowedEcIds.contains(ecId);
	}

	@Override
	public int getEcIdFromClientId(int clientId) {
		Integer ecId = clientEcMap.get(clientId);
		return ecId == null ? NOT_FOUND : ecId;
	}

	/** A pair with no entry falls back to the client's own ec id. */
	@Override
	public int getEcIdFromClientId(int clientId, int productId) {
		Integer ecId = clientProductEcMap.get(clientId + "," + productId);
		return ecId == null ? getEcIdFromClientId(clientId) : ecId;
	}

	public void setClientEcMap(Map<Integer, Integer> clientEcMap) {
		this.clientEcMap = clientEcMap;
	}

	public void setClientProductEcMap(Map<String, Integer> clientProductEcMap) {
		this.clientProductEcMap = clientProductEcMap;
	}

	public void setAllowedEcIds(Set<Integer> allowedEcIds) {
		this.allowedEcIds = allowedEcIds;
	}
}
