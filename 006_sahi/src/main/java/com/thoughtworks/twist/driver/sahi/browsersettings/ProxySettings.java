/*
 * On Windows, enableProxy and disableProxy launch a proxy toggle tool found under the given Sahi
 * base path. On other systems both return at once and do nothing.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings;

import java.io.IOException;

public class ProxySettings {

	// Runs Sahi's IE proxy tool with the given state ("enable" or "disable").
	private static void toggleProxy(String sahiBasePath, String toggleState) {
		// The tool path is joined with backslashes, so sahiBasePath should have no trailing
		// separator: C:\sahi gives C:\sahi\tools\toggle_IE_proxy.exe.
		ProcessBuilder builder = new ProcessBuilder(new StringBuilder().append(sahiBasePath).append("\\tools\\toggle_IE_proxy.exe").toString(), toggleState);
		try {
			// start() does not wait for the tool to exit, so the proxy may not be switched yet
			// when this returns. A failed launch only prints a message.
			builder.start();
		} catch (IOException e) {
			System.out.println("Twist cannot toggle the proxy. Please set the proxy manually for recording. You will also have to unset it later");
		}
	}

	public static void enableProxy(String sahiBasePath) {
		if (!isOnWindows()) {
			return;
		}
		toggleProxy(sahiBasePath, "enable");
	}

	private static boolean isOnWindows() {
		return System.getProperty("os.name").toLowerCase().contains("windows");
	}

	public static void disableProxy(String sahiBasePath) {
		if (!isOnWindows()) {
			return;
		}
		toggleProxy(sahiBasePath, "disable");
	}

}
