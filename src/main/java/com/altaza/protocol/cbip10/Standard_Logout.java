/*
 * Defines no body of its own; it only gives the head the logout command id.
 */
package com.altaza.protocol.cbip10;

import com.altaza.protocol.common.Standard_Head;

/**
 * CBIP 1.0 logout (no body).
 */
public class Standard_Logout extends Standard_Head {
	public static final int COMMAND_ID = 0x00000002;

	public Standard_Logout() {
		super(COMMAND_ID);
	}
}
