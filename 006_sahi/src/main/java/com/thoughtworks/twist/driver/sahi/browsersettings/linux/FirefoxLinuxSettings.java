/*
 * Linux settings: a fixed /usr/bin path, per-thread profile options and "firefox" as the
 * termination string.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.linux;

import com.thoughtworks.twist.driver.sahi.browsersettings.IBrowserSettings;

public class FirefoxLinuxSettings implements IBrowserSettings {

	public String getName() {
		return "Firefox";
	}

	public String getBrowserOptions(String projectPath) {
		// The profile path is unquoted here, unlike the Mac and Windows variants, and
		// <threadnumber> stays in the returned string as written.
		return "-profile ./sahi/userdata/browser/ff/profiles/sahi<threadnumber> -no-remote";
	}

	public String getTerminationString() {
		return "firefox";
	}

	public String getDefaultBrowserPath() {
		return "/usr/bin/firefox";
	}

}
