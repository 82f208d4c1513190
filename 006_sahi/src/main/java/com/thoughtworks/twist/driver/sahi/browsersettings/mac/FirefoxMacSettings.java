/*
 * Mac settings that launch the bundle's firefox-bin with a per-thread profile. The termination
 * string matches that binary name.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.mac;

import com.thoughtworks.twist.driver.sahi.browsersettings.IBrowserSettings;

public class FirefoxMacSettings implements IBrowserSettings {

	public String getName() {
		return "Firefox";
	}

	public String getBrowserOptions(String projectPath) {
		// The profile path is double-quoted inside the value, and <threadnumber> is left
		// unexpanded.
		return "-profile \"./sahi/userdata/browser/ff/profiles/sahi<threadnumber>\" -no-remote";
	}

	public String getTerminationString() {
		return "firefox-bin";
	}

	public String getDefaultBrowserPath() {
		return "/Applications/Firefox.app/Contents/MacOS/firefox-bin";
	}

}
