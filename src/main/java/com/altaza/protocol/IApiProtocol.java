package com.altaza.protocol;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A message of the API protocols: it writes and reads its own body (the part after the header).
 */
public interface IApiProtocol extends IDataPackage {
	public void writeBody(IoBuffer out);

	public void readBody(IoBuffer in);
}
