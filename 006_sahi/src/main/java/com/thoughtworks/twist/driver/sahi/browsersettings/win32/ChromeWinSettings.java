/*
 * Windows settings that pass "Chrome", empty options and chrome.exe to the base class. The default
 * path is per-user.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings.win32;

public class ChromeWinSettings extends WinXBrowserSettings {

	public ChromeWinSettings() {
		super("Chrome", "", "chrome.exe");
	}

	public String getDefaultBrowserPath() {
		String quotedUserHome = System.getProperty("user.home");
		// Built from user.home, so C:\Users\me gives
		// C:\Users\me\AppData\Local\Google\Chrome\Application\chrome.exe.
		return quotedUserHome + "\\AppData\\Local\\Google\\Chrome\\Application\\chrome.exe";
	}

}
