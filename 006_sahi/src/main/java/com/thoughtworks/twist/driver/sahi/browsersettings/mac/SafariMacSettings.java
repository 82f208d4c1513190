/*
 * Mac settings with no options and the termination string "Safari".
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.mac;

import com.thoughtworks.twist.driver.sahi.browsersettings.IBrowserSettings;

public class SafariMacSettings implements IBrowserSettings {

	public String getName() {
		return "Safari";
	}

	public String getBrowserOptions(String projectPath) {
		return "";
	}

	public String getTerminationString() {
		return "Safari";
	}

	public String getDefaultBrowserPath() {
		// The default path is a whole command rather than an executable path: macOS open launches
		// the named application.
		return "open -a Safari";
	}

}
