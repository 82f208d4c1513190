/*
 * Mac settings: no options, termination string "Chrome", and the executable inside the app bundle
 * as the default path.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.mac;

import com.thoughtworks.twist.driver.sahi.browsersettings.IBrowserSettings;

public class ChromeMacSettings implements IBrowserSettings {

	public String getName() {
		return "Chrome";
	}

	public String getBrowserOptions(String projectPath) {
		return "";
	}

	public String getTerminationString() {
		return "Chrome";
	}

	public String getDefaultBrowserPath() {
		// The single quotes are part of the value. They keep the path, which contains spaces, as
		// one word if it is split shell-style.
		return "\'/Applications/Google Chrome.app/Contents/MacOS/Google Chrome\'";
	}

}
