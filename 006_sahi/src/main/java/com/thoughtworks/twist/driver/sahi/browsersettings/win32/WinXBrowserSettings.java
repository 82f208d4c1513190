package com.thoughtworks.twist.driver.sahi.browsersettings.win32;

import com.thoughtworks.twist.driver.sahi.browsersettings.IBrowserSettings;

/**
 * A browser on Windows: its name, launch options and process name are fixed; the path is found
 * under the programs folder.
 */
public abstract class WinXBrowserSettings implements IBrowserSettings {

	private final String name;
	private final String options;
	private final String terminationString;

	public WinXBrowserSettings(String name, String options, String terminationString) {
		this.name = name;
		this.options = options;
		this.terminationString = terminationString;
	}

	public String getName() {
		return name;
	}

	public String getBrowserOptions(String projectPath) {
		// The project path is ignored: on Windows the options are the same for every project.
		return options;
	}

	public String getTerminationString() {
		return terminationString;
	}

	public abstract String getDefaultBrowserPath();

	/**
	 * The programs folder (%ProgramFiles%, else C:\Program Files), ending with a separator.
	 */
	protected String getInstallationRoot() {
		String programFiles = System.getenv("ProgramFiles");
		// getenv gives null only when the variable is unset. For example, "C:\Program Files"
		// becomes "C:\Program Files\".
		return (programFiles == null ? "C:\\Program Files" : programFiles) + "\\";
	}
}
