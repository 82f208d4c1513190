/*
 * Reports whether the project's configured browser can be recorded and what message to show for
 * re-recording. checkRecordingSupport returns the string "true" when recording is supported and an
 * explanatory message otherwise. Both public methods parse that result with Boolean.valueOf, which
 * reads any message as false.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.core.TwistProperties;
import com.thoughtworks.twist.eclipse.core.projectsetup.ITwistDriverQuery;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistProjectProperties;
import com.thoughtworks.webdriver.recorder.browser.BrowserSettings;

public class WebdriverQuery implements ITwistDriverQuery {

    public boolean supportsRecording(TwistProjectProperties properties) {
        String recordingSupport = checkRecordingSupport(properties.propertiesFile());
        return Boolean.valueOf(recordingSupport);
    }

    private String checkRecordingSupport(TwistProperties twistProperties) {
        String browserType = twistProperties.value(WebdriverOptions.WEBDRIVER_BROWSER);
        BrowserSettings.WebBrowser webBrowser = BrowserSettings.WebBrowser.byValue(browserType);
        boolean canRecord = webBrowser.supportsRecording();
        return canRecord ? "true" : "Recording is not supported for '" + webBrowser.getDisplayString() + "'.";
    }

    public String reRecordMessage(TwistProjectProperties properties) {
        String recordStatus = checkRecordingSupport(properties.propertiesFile());
        // Returns the fixed recording label when recording is supported, and otherwise passes the
        // unsupported message through unchanged.
        return (Boolean.valueOf(recordStatus)) ? "Record with WebDriver(powered by Sahi)" : recordStatus;
    }

}
