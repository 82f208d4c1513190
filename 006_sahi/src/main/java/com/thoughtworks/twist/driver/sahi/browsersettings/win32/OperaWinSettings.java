/*
 * Windows settings with empty options and a default path of Opera\opera.exe under the installation
 * root.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.win32;

public class OperaWinSettings extends WinXBrowserSettings {

	public OperaWinSettings() {
		super("Opera", "", "opera.exe");
	}
	
	public String getDefaultBrowserPath() {
		return getInstallationRoot() + "Opera\\opera.exe";
	}

}
