/*
 * Defines no body; it only gives the head the CBIP 2.0 logout command id.
 */
package com.altaza.protocol.cbip20;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 2.0 logout (no body).
 */
public class CbipLogout extends Standard_Head {
	public static final int COMMAND_ID = 0x00020002;

	public CbipLogout() {
		super(COMMAND_ID);
	}
}
