package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.sahi.browsersettings.DefaultBrowserSettings;
import com.thoughtworks.twist.driver.sahi.browsersettings.IBrowserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The browsers of one platform, looked up by name. The first is the default; "Other" (empty
 * settings) ends the list and answers for any name that is not listed.
 */
abstract class AbstractSahiOSSpecificBrowserSettings implements SahiOSSpecificBrowserSettings {

	/**
	 * Order matters: the platform's browsers in constructor order, then "Other" last. The default
	 * and both fallbacks read the two ends of this list.
	 */
	private final List<IBrowserSettings> browsers = new ArrayList<IBrowserSettings>();

	protected AbstractSahiOSSpecificBrowserSettings(IBrowserSettings... platformBrowsers) {
		for (IBrowserSettings browser : platformBrowsers) {
			browsers.add(browser);
		}
		// Appended after the platform browsers, so the last index always holds "Other" and the
		// list is never empty, even when a platform lists no browsers.
		browsers.add(new DefaultBrowserSettings());
	}

	private IBrowserSettings browser(String name) {
		for (IBrowserSettings browser : browsers) {
			// The match is case-sensitive, and the first listed browser of that name wins.
			if (browser.getName().equals(name)) {
				return browser;
			}
		}
		return browsers.get(browsers.size() - 1);
	}

	public String getDefaultBrowserPath(String selectedBrowser) {
		return browser(selectedBrowser).getDefaultBrowserPath();
	}

	public String getBrowserTerminationStringFor(String selectedBrowser) {
		return browser(selectedBrowser).getTerminationString();
	}

	public String getProfileInformationFor(String selectedBrowser, String path) {
		return browser(selectedBrowser).getBrowserOptions(path);
	}

	public List<String> getSupportedBrowsers() {
		List<String> names = new ArrayList<String>();
		for (IBrowserSettings browser : browsers) {
			names.add(browser.getName());
		}
		return names;
	}

	public String getDefaultBrowser() {
		// With no platform browsers this is "Other".
		return browsers.get(0).getName();
	}

	/**
	 * The browser whose process name is the executable, the one with the same options where several
	 * share it; "Other" when none does.
	 */
	public String determineBrowser(String browserPath, String browserExecutable, String descriptiveText) {
		String sameProcess = null;
		for (IBrowserSettings browser : browsers) {
			if (browser.getTerminationString().equals(browserExecutable)) {
				// Options are asked for with an empty project path, so descriptiveText must equal
				// the options exactly as given for "".
				if (browser.getBrowserOptions("").equals(descriptiveText)) {
					return browser.getName();
				}
				if (sameProcess == null) {
					sameProcess = browser.getName();
				}
			}
		}
		// Where several browsers share the process name and none has matching options, the first
		// listed of them is named.
		return sameProcess == null ? browsers.get(browsers.size() - 1).getName() : sameProcess;
	}
}
