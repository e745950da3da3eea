package com.altaza.clientinfo;

/**
 * One client account: login check data (password, IP, protocol type id, module) and sending
 * settings. Built as a bean in the XML.
 */
public class ClientVerifyBase {
	private int clientId;
	private String password;
	private String clientIP;
	// ProtocolType type id
	private int protocolType;
	private short moduleId;
	// bit 4: status reports are returned, bit 8: delivers are returned
	private int returnLevel;
	private int clientLevel;
	private int maxSend;
	private boolean toExamine;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public int getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(int protocolType) {
		this.protocolType = protocolType;
	}

	public short getModuleId() {
		return moduleId;
	}

	public void setModuleId(short moduleId) {
		this.moduleId = moduleId;
	}

	public int getReturnLevel() {
		return returnLevel;
	}

	public void setReturnLevel(int returnLevel) {
		this.returnLevel = returnLevel;
	}

	public int getClientLevel() {
		return clientLevel;
	}

	public void setClientLevel(int clientLevel) {
		this.clientLevel = clientLevel;
	}

	public int getMaxSend() {
		return maxSend;
	}

	public void setMaxSend(int maxSend) {
		this.maxSend = maxSend;
	}

	public boolean isToExamine() {
		return toExamine;
	}

	public void setToExamine(boolean toExamine) {
		this.toExamine = toExamine;
	}

	@Override
	public String toString() {
		// The password is left out: this goes to the logs.
		return "ClientVerifyBase[clientId=" + clientId + ", clientIP=" + clientIP + ", protocolType=" + protocolType
				+ ", moduleId=" + moduleId + ", returnLevel=" + returnLevel + ", clientLevel=" + clientLevel
				+ ", maxSend=" + maxSend + ", toExamine=" + toExamine + "]";
	}
}
