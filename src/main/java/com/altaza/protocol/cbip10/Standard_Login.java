package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * CBIP 1.0 login. The command status carries the session type (1 MT, 2 MO, 0 both). Body: int
 * clientID, str passWord.
 */
public class Standard_Login extends Standard_Head {
	public static final int COMMAND_ID = 0x00000001;
	private int clientID;
	private String passWord;

	public Standard_Login() {
		super(COMMAND_ID);
	}

	@Override
	public void writeBody(IoBuffer out) {
		out.putInt(clientID);
		putStr(out, passWord);
	}

	@Override
	public void readBody(IoBuffer in) {
		clientID = in.getInt();
		passWord = getStr(in);
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
