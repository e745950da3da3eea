/*
 * Carries a CBIP 2.0 login request in which the session type is sent in the body, as a trailing
 * byte after the client id and password. readBody must take the fields in the same order writeBody
 * puts them.
 */
package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 2.0 login. Body: int clientID, str password, byte loginType (session type: 1 MT, 2 MO, 0
 * both).
 */
public class CbipLogin extends Standard_Head {
	public static final int COMMAND_ID = 0x00020001;
	private int clientID;
	private String password;
	private byte loginType;

	public CbipLogin() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putInt(clientID);
		putStr(out, password);
		// A single signed byte holds -128 to 127, so the session types 0, 1 and 2 fit.
		out.put(loginType);
	}

	@Override
	public void readBody(IoBuffer in) {
		clientID = in.getInt();
		password = getStr(in);
		loginType = in.get();
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public byte getLoginType() {
		return loginType;
	}

	public void setLoginType(byte loginType) {
		this.loginType = loginType;
	}
}
