/*
 * Windows settings for IE 7 with empty options and a default path under the installation root.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.win32;

public class IE7WinSettings extends WinXBrowserSettings{

	public IE7WinSettings() {
		super("IE 7", "", "iexplore.exe");
	}

	public String getDefaultBrowserPath() {
		return getInstallationRoot() + "Internet Explorer\\IEXPLORE.EXE";
	}

}
