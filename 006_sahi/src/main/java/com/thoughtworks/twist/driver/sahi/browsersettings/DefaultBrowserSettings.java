/*
 * Fallback settings named "Other" that return an empty string for options, termination string and
 * default browser path alike.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings;

public class DefaultBrowserSettings implements IBrowserSettings {

	public String getName() {
		return "Other";
	}

	public String getBrowserOptions(String projectPath) {
		return "";
	}

	public String getTerminationString() {
		return "";
	}

	public String getDefaultBrowserPath() {
		return "";
	}

}
