/*
 * Uses the same executable and default path as IE7WinSettings, but launches with the -nomerge
 * option.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.win32;

public class IE8WinSettings extends WinXBrowserSettings {

	public IE8WinSettings() {
		super("IE 8", "-nomerge", "iexplore.exe");
	}

	@Override
	public String getDefaultBrowserPath() {
		return getInstallationRoot() + "Internet Explorer\\IEXPLORE.EXE";
	}

}
