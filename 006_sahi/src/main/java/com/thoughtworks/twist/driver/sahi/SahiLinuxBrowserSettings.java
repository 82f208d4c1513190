/*
 * Firefox is the only Linux browser and so the default; the base class appends "Other".
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.sahi.browsersettings.linux.FirefoxLinuxSettings;

/**
 * Browsers on Linux (SWT platform "gtk").
 */
public class SahiLinuxBrowserSettings extends AbstractSahiOSSpecificBrowserSettings {

	public SahiLinuxBrowserSettings() {
		super(new FirefoxLinuxSettings());
	}
}
