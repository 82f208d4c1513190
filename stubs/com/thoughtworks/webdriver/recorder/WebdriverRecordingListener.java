// Stand-in for the WebDriver recorder library, which can't be had: only what its callers use.
package com.thoughtworks.webdriver.recorder;

/**
 * Told each step a WebdriverRecorder records, as a line of Java on the driver field "browser".
 */
public interface WebdriverRecordingListener {
    void record(String step);
}
