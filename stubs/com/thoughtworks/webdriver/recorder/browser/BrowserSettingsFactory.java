// Stand-in for the WebDriver recorder library, which can't be had: only what its callers use.
package com.thoughtworks.webdriver.recorder.browser;

import com.thoughtworks.webdriver.recorder.browser.BrowserSettings.WebBrowser;

/**
 * The browsers of this machine's platform: Internet Explorer on Windows only.
 */
public class BrowserSettingsFactory {
    public static BrowserSettings getBrowserSettings() {
        if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            return new BrowserSettings(WebBrowser.FIREFOX, WebBrowser.CHROME, WebBrowser.IE, WebBrowser.HTMLUNIT);
        }
        return new BrowserSettings(WebBrowser.FIREFOX, WebBrowser.CHROME, WebBrowser.HTMLUNIT);
    }
}
