package com.standardsm.phasenew;

import java.util.regex.Pattern;

/** A valid mobile number is 11 digits starting with 1. */
public class MobileValidator implements IMobileValidator {
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

	@Override
	public boolean isValidMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
