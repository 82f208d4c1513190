/*
 * Registers five Windows browsers with Firefox first, so it is the default. Order also matters in
 * determineBrowser: where several share a process name and none has matching options, the first
 * listed wins.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.sahi.browsersettings.win32.ChromeWinSettings;
import com.thoughtworks.twist.driver.sahi.browsersettings.win32.FirefoxWinSettings;
import com.thoughtworks.twist.driver.sahi.browsersettings.win32.IE7WinSettings;
import com.thoughtworks.twist.driver.sahi.browsersettings.win32.IE8WinSettings;
import com.thoughtworks.twist.driver.sahi.browsersettings.win32.OperaWinSettings;

/**
 * Browsers on Windows (SWT platforms whose name holds "win").
 */
public class SahiWin32BrowserSettings extends AbstractSahiOSSpecificBrowserSettings {

	public SahiWin32BrowserSettings() {
		super(new FirefoxWinSettings(), new IE8WinSettings(), new IE7WinSettings(), new ChromeWinSettings(), new OperaWinSettings());
	}
}
