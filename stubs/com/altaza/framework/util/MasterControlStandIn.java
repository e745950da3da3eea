/*
 * Stand-in for the platform's master control network element, which commands the other machines
 * and is not part of this module. It answers a command with the text of the file named after the
 * command in its folder; a command with no file fails as an unreachable master control would.
 */
package com.altaza.framework.util;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MasterControlStandIn implements INetworkUnit, IInvoker {
	private String dir = "mastercontrol";

	public IInvoker getInvoker() {
		return this;
	}

	public Object exeCmd(String cmd) throws Exception {
		return new String(Files.readAllBytes(Paths.get(dir, cmd.trim())), StandardCharsets.UTF_8).trim();
	}

	public void setDir(String dir) {
		this.dir = dir;
	}
}
