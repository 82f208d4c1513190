/*
 * Chooses browser settings by SWT windowing platform, creating a new object on each call: gtk
 * gives Linux, carbon or cocoa give Mac, and any name containing win in any case gives Windows.
 * Any other platform fails with an exception naming it.
 */
package com.thoughtworks.twist.driver.sahi;

import org.eclipse.swt.SWT;

public class SahiOSSpecificBrowserSettingsFactory {
	public static SahiOSSpecificBrowserSettings instance() {
		String platform = SWT.getPlatform();
		
		if(platform.equals("gtk")) {
			return new SahiLinuxBrowserSettings();
		}
		else if(platform.equals("carbon") || platform.equals("cocoa")) {
			return new SahiMacBrowserSettings();
		}
		else if(platform.toLowerCase().contains("win")) {
			return new SahiWin32BrowserSettings();
		}
		else {
			throw new UnsupportedPlatformException("Platform: " + platform + " not supported. Please contact support@vendor.example");
			
		}
	}
}
