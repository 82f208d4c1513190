/*
 * Registers Firefox, Safari and Chrome in that order; Firefox, being first, is the default, and
 * the base class appends "Other" as the fallback for unlisted names.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.sahi.browsersettings.mac.ChromeMacSettings;
import com.thoughtworks.twist.driver.sahi.browsersettings.mac.FirefoxMacSettings;
import com.thoughtworks.twist.driver.sahi.browsersettings.mac.SafariMacSettings;

/**
 * Browsers on the Mac (SWT platforms "carbon", "cocoa").
 */
public class SahiMacBrowserSettings extends AbstractSahiOSSpecificBrowserSettings {

	public SahiMacBrowserSettings() {
		super(new FirefoxMacSettings(), new SafariMacSettings(), new ChromeMacSettings());
	}
}
