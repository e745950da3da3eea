/*
 * Captures standard output while SubmitReceiverDemo receives a submit for client 101. It then
 * checks that the submit and the client id are printed on consecutive lines and that a non-null
 * response comes back.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.protocol.ApiSubmitDemo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** SubmitReceiverDemo prints what it gets and answers an empty response. */
class SubmitReceiverDemoTest {
	@Test
	void printsTheSubmitAndClientId() {
		ApiSubmitDemo submit = new ApiSubmitDemo();
		submit.setDestMobiles("13900001111");
		submit.setContent("hi");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is replaced only for the call and restored in finally, even if receive
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			assertNotNull(new SubmitReceiverDemo().receive(submit, 101));
		} finally {
			System.setOut(out);
		}
		// Using the platform line separator keeps the check valid whatever line ending the system
		// uses.
		assertTrue(printed.toString().contains("submit=" + submit + System.lineSeparator() + "clientId=101"));
	}
}
