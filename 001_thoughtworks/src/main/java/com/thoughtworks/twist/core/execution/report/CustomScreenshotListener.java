/*
 * Callback given a file and a name when a screenshot is captured.
 */
package com.thoughtworks.twist.core.execution.report;

import java.io.File;

public interface CustomScreenshotListener {
	void captureScreenshot(File file, String screenshotName);
}
