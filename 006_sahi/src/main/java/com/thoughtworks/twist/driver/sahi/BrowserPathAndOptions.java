/*
 * Immutable holder for a browser's path, executable name and launch options.
 */
package com.thoughtworks.twist.driver.sahi;

public class BrowserPathAndOptions {
	private final String path;
	private final String executable;
	private final String options;
	
	public BrowserPathAndOptions(String browserPath, String browserExecutable, String browserOptions) {
		// Removes every double quote, so a quoted path such as "/a b/c" with its quotes is stored
		// as /a b/c.
		this.path = browserPath.replace("\"","");
		this.executable = browserExecutable;
		this.options = browserOptions;
	}
	
	public String getPath() {
		return path;
	}

	public String getExecutable() {
		return executable;
	}

	public String getOptions() {
		return options;
	}
}
