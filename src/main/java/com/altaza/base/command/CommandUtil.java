package com.altaza.base.command;

/**
 * Turns a configured command into the command line sent to the master control.
 */
public class CommandUtil {
	public static String parseCommand(String command) {
		return command == null ? null : command.trim();
	}
}
