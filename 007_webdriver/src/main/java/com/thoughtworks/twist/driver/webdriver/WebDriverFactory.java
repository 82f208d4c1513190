/*
 * Builds and tracks Selenium WebDriver instances for the suite. Setters receive the configuration,
 * start publishes any custom driver server paths as system properties, getBrowser maps a browser
 * code to a new driver and records it, and stop quits every recorded driver. The browsers list is
 * the state shared between getBrowser and stop. start must run before getBrowser, because the
 * drivers read the server properties when they are made.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.webdriver.recorder.WebdriverRecorder;
import com.thoughtworks.webdriver.recorder.browser.BrowserSettings.WebBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.ie.InternetExplorerOptions;
import org.openqa.selenium.remote.CapabilityType;

import com.gargoylesoftware.htmlunit.BrowserVersion;

/**
 * The webDriverFactory bean of the suite context (see WebdriverOptions.beanConfiguration): makes
 * the browser bean from the browser code of the project's properties. In record mode the browser
 * is wrapped in a TwistWebdriverRecorder, so the recording service can take it as its recorder.
 */
public class WebDriverFactory {

    /**
     * Set as the native-events capability on Chrome, Firefox and IE drivers only; HtmlUnit ignores
     * it.
     */
    private boolean enableNativeEvents;
    /**
     * Read only when an HtmlUnit driver is made.
     */
    private boolean javascriptEnabled;
    private String htmlUnitBrowserVersion;
    private String scriptPath;
    /**
     * A Firefox profile folder; other browsers ignore it.
     */
    private String profilePath;
    /**
     * Read only by start; both servers are optional.
     */
    private String chromeServer;
    private String iEServer;
    /**
     * Every driver made by getBrowser since the last stop, kept unwrapped even in record mode.
     */
    private final List<WebDriver> browsers = new ArrayList<WebDriver>();

    public void setEnableNativeEvents(boolean enableNativeEvents) {
        this.enableNativeEvents = enableNativeEvents;
    }

    public void setJavascriptEnabled(boolean javascriptEnabled) {
        this.javascriptEnabled = javascriptEnabled;
    }

    public void setHtmlUnitBrowserVersion(String htmlUnitBrowserVersion) {
        this.htmlUnitBrowserVersion = htmlUnitBrowserVersion;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setChromeServer(String chromeServer) {
        this.chromeServer = chromeServer;
    }

    public void setIEServer(String iEServer) {
        this.iEServer = iEServer;
    }

    /**
     * A custom chrome or IE server is handed to Selenium under the system property it reads;
     * without one, Selenium looks for the server on the PATH.
     */
    public void start() {
        useServer(ChromeDriverService.CHROME_DRIVER_EXE_PROPERTY, chromeServer);
        useServer(InternetExplorerDriverService.IE_DRIVER_EXE_PROPERTY, iEServer);
    }

    private static void useServer(String property, String server) {
        // A blank or null server leaves the property as it was, so a value set on the command line
        // stays.
        if (StringUtils.isNotBlank(server)) {
            System.setProperty(property, server);
        }
    }

    /** Quits the browsers still open; quitting one twice does nothing. */
    public void stop() {
        for (WebDriver browser : browsers) {
            browser.quit();
        }
        // Clearing means a later stop does not reach these drivers again, and the list does not
        // grow across restarts.
        browsers.clear();
    }

    public WebDriver getBrowser(String browserCode) {
        // Trimming lets surrounding spaces in the property value still match a browser code.
        WebBrowser browser = WebBrowser.byValue(StringUtils.trim(browserCode));
        if (browser == null) {
            // The message names the property, so the user knows which setting to correct.
            throw new IllegalArgumentException("Unknown browser '" + browserCode + "' in " + WebdriverOptions.WEBDRIVER_BROWSER);
        }
        WebDriver driver = newDriver(browser);
        // The raw driver is recorded before any wrapping, so stop quits the real browser.
        browsers.add(driver);
        // When the launch mode property is absent, equals(null) is false and the plain driver is
        // returned.
        if (SpringContainer.RECORD_MODE.equals(System.getProperty(SpringContainer.LAUNCH_MODE))) {
            return new TwistWebdriverRecorder(new WebdriverRecorder(driver));
        }
        return driver;
    }

    /** The script path, where given, is the program started as the browser. */
    private WebDriver newDriver(WebBrowser browser) {
        switch (browser) {
        case CHROME:
            ChromeOptions chrome = new ChromeOptions();
            if (StringUtils.isNotBlank(scriptPath)) {
                // With no script path, Selenium locates the browser binary itself.
                chrome.setBinary(scriptPath);
            }
            return new ChromeDriver(withNativeEvents(chrome));
        case FIREFOX:
            FirefoxOptions firefox = new FirefoxOptions();
            if (StringUtils.isNotBlank(scriptPath)) {
                firefox.setBinary(scriptPath);
            }
            if (StringUtils.isNotBlank(profilePath)) {
                // The profile is loaded from an existing profile folder on disk.
                firefox.setProfile(new FirefoxProfile(new File(profilePath)));
            }
            return new FirefoxDriver(withNativeEvents(firefox));
        case IE:
            // IE takes neither scriptPath nor profilePath.
            return new InternetExplorerDriver(withNativeEvents(new InternetExplorerOptions()));
        default:
            // Every other WebBrowser value gets HtmlUnit.
            return new HtmlUnitDriver(htmlUnitVersion(), javascriptEnabled);
        }
    }

    private <T extends MutableCapabilities> T withNativeEvents(T options) {
        // The generic return lets callers pass the concrete options type straight to the matching
        // driver constructor.
        options.setCapability(CapabilityType.HAS_NATIVE_EVENTS, enableNativeEvents);
        return options;
    }

    /** A name of HtmlUnit's BrowserVersion constants, e.g. FIREFOX_60; empty gives its default. */
    private BrowserVersion htmlUnitVersion() {
        if (StringUtils.isBlank(htmlUnitBrowserVersion)) {
            return BrowserVersion.getDefault();
        }
        try {
            // Reads the public static field with the trimmed name; get(null) works because the
            // field is static.
            return (BrowserVersion) BrowserVersion.class.getField(htmlUnitBrowserVersion.trim()).get(null);
        } catch (Exception e) {
            // A missing field, or one that is not a BrowserVersion, fails here with the property
            // name.
            throw new IllegalArgumentException("Unknown HtmlUnit browser version '" + htmlUnitBrowserVersion + "' in "
                    + WebdriverOptions.WEBDRIVER_BROWSER_VERSION, e);
        }
    }
}
