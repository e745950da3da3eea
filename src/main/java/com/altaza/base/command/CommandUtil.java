package com.altaza.base.command;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a configured command template into the command line sent to the master control:
 * "${name}" and "${name:default}" take the system property of that name (or the default), and
 * runs of blanks become one space.
 */
public class CommandUtil {
	private final static Pattern VAR = Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?\\}");

	/** null stays null; an unknown variable without a default is left as written. */
	public static String parseCommand(String template) {
		if (template == null)
			return null;
		Matcher m = VAR.matcher(template.trim());
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = System.getProperty(m.group(1), m.group(2));
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString().replaceAll("\\s+", " ");
	}
}
