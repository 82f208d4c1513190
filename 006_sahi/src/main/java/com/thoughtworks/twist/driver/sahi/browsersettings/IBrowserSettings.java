/*
 * Per-platform browser settings contract: a name, launch options for a project path, a termination
 * string and a default path.
 */
package com.thoughtworks.twist.driver.sahi.browsersettings;

public interface IBrowserSettings {
	public String getName();

	public String getBrowserOptions(String projectPath);

	public String getTerminationString();

	public String getDefaultBrowserPath();
}
