// Stand-in for the WebDriver recorder library, which can't be had: only what its callers use.
package com.thoughtworks.webdriver.recorder.browser;

import java.util.EnumSet;
import java.util.Set;

/**
 * The browsers offered on a platform, by display text. A browser is stored by its code, the
 * lower-cased constant name (e.g. "chrome").
 */
public class BrowserSettings {

    public enum WebBrowser {
        FIREFOX("Firefox", true), CHROME("Chrome", true), IE("Internet Explorer", true), HTMLUNIT("HtmlUnit", false);

        private final String displayString;
        private final boolean recordable;

        private WebBrowser(String displayString, boolean recordable) {
            this.displayString = displayString;
            this.recordable = recordable;
        }

        public String getDisplayString() {
            return displayString;
        }

        /** HtmlUnit has no window to record in. */
        public boolean supportsRecording() {
            return recordable;
        }

        /** The browser with this code, ignoring case; null for an unknown or missing code. */
        public static WebBrowser byValue(String code) {
            for (WebBrowser browser : values()) {
                if (browser.toString().equalsIgnoreCase(code)) {
                    return browser;
                }
            }
            return null;
        }

        public static WebBrowser byText(String displayString) {
            for (WebBrowser browser : values()) {
                if (browser.displayString.equalsIgnoreCase(displayString)) {
                    return browser;
                }
            }
            return null;
        }

        public static Set<WebBrowser> getAllBrowsers() {
            return EnumSet.allOf(WebBrowser.class);
        }

        /** Browsers that take the system proxy, which must point at the recorder while recording. */
        public static Set<WebBrowser> getBrowsersNeedingProxy() {
            return EnumSet.of(CHROME, IE);
        }
    }

    private final WebBrowser[] browsers;

    BrowserSettings(WebBrowser... browsers) {
        this.browsers = browsers;
    }

    public String[] getSupportedBrowsers() {
        String[] names = new String[browsers.length];
        for (int i = 0; i < browsers.length; i++) {
            names[i] = browsers[i].getDisplayString();
        }
        return names;
    }
}
