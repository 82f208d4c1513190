/*
 * Tells project setup whether recording is available: it is offered only when the project's Twist
 * properties hold a non-blank sahi.browserExecutable value, and reRecordMessage returns a fixed
 * notice for the case where it is not.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.eclipse.core.projectsetup.ITwistDriverQuery;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistProjectProperties;
import com.thoughtworks.twist.core.TwistProperties;

public class SahiDriverQuery implements ITwistDriverQuery {

	public String reRecordMessage(TwistProjectProperties properties) {
		return "Recording is not supported for the selected browser.";
	}
	
	public boolean supportsRecording(TwistProjectProperties properties) {
		return canRecord(properties.propertiesFile());
	}

	private boolean canRecord(TwistProperties twistProperties) {
		String browser = twistProperties.value("sahi.browserExecutable");
		if (browser == null || "".equals(browser.trim()))
			return false;
		return true;
	}
}
