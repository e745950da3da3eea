/*
 * Binds the CBIP 2.0 message classes to HeadDecoder, which uses this registry to choose the class
 * for each frame.
 */
package com.altaza.protocol.codec.cbip20;

import com.altaza.protocol.cbip20.*;
import com.altaza.protocol.codec.common.HeadDecoder;
import com.altaza.protocol.common.Standard_Head;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Decoder of the CBIP 2.0 family: command ids 0x000200xx and 0x800200xx.
 */
public class Cbip20Decoder extends HeadDecoder {

	/**
	 * A new CBIP 2.0 message must be added here; otherwise decodable returns NOT_OK for its
	 * frames.
	 */
	private static final Map<Integer, Supplier<Standard_Head>> COMMANDS = registry(
			CbipLogin::new, CbipLoginResp::new, CbipLogout::new, CbipLogoutResp::new,
			CbipActive::new, CbipActiveResp::new, CbipSubmit::new, CbipSubmitResp::new, CbipSubmitMms::new,
			CbipContentMms::new, CbipContentMmsResp::new, CbipReport::new, CbipReportResp::new,
			CbipDeliver::new, CbipDeliverResp::new);

	public Cbip20Decoder() {
		super(COMMANDS);
	}
}
