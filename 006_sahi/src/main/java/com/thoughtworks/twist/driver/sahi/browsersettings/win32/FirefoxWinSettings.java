/*
 * Windows settings with per-thread profile options and a default path under the base class's
 * installation root.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.win32;

public class FirefoxWinSettings extends WinXBrowserSettings {

	public FirefoxWinSettings() {
		super("Firefox", "-profile \"./sahi/userdata/browser/ff/profiles/sahi<threadnumber>\" -no-remote", "firefox.exe");
	}

	@Override
	public String getDefaultBrowserPath() {
		// Joined directly, so getInstallationRoot() must end with a separator.
		return getInstallationRoot() + "Mozilla Firefox\\firefox.exe";
	}

}
