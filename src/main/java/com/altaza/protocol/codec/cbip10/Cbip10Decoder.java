/*
 * Binds the CBIP 1.0 message classes to HeadDecoder, which accepts a frame only when its command
 * id belongs to one of these classes.
 */
package com.altaza.protocol.codec.cbip10;

import com.altaza.protocol.cbip10.*;
import com.altaza.protocol.codec.common.HeadDecoder;
import com.altaza.protocol.common.Standard_Head;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Decoder of the CBIP 1.0 family (CSA included): command ids 0x000000xx and 0x800000xx.
 */
public class Cbip10Decoder extends HeadDecoder {

	/**
	 * registry() builds one instance of each class to read its id. If two classes share an id, it
	 * throws IllegalStateException, and class initialization fails.
	 */
	private static final Map<Integer, Supplier<Standard_Head>> COMMANDS = registry(
			Standard_Login::new, Standard_Login_Resp::new, Standard_Logout::new,
			Standard_Logout_Resp::new, Standard_Active::new, Standard_Active_Resp::new, Standard_Submit::new,
			Standard_Submit_Response::new, Standard_Submit_MMS::new, Standard_Content_MMS::new,
			Standard_Content_MMS_Resp::new, Standard_Report::new, Standard_Report_Resp::new,
			Standard_Deliver::new, Standard_Deliver_Resp::new, Standard_Submit_Resp::new,
			Standard_Response::new, Standard_Inner_Response::new, Standard_Inner_Report::new);

	public Cbip10Decoder() {
		super(COMMANDS);
	}
}
