/*
 * Report formats; getAllScreenshots uses this value to choose which output directory to scan.
 */
package com.thoughtworks.twist.messaging.event;

public enum TwistReportType {
	HTML, XML
}
