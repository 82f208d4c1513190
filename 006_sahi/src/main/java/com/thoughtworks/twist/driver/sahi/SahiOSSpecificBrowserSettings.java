/*
 * Per-platform source of browser facts: the browsers offered, and for each one its default path,
 * executable termination string and profile options, plus a way to work out which browser a path
 * and executable denote.
 */
package com.thoughtworks.twist.driver.sahi;

import java.util.List;

public interface SahiOSSpecificBrowserSettings {

	public abstract String getDefaultBrowserPath(String selectedBrowser);

	public abstract String getBrowserTerminationStringFor(
			String selectedBrowser);

	public abstract String getProfileInformationFor(String selectedBrowser, String path);

	public abstract List<String> getSupportedBrowsers();

	public abstract String getDefaultBrowser();
	
	public abstract String determineBrowser(String browserPath, String browserExecutable, String descriptiveText);

}
