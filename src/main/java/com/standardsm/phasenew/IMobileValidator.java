/*
 * Decides whether a given string counts as a valid mobile number.
 */
package com.standardsm.phasenew;

public interface IMobileValidator {
	boolean isValidMobile(String mobile);
}
