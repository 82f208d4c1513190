/*
 * Receives text to show to the user during execution.
 */
package com.thoughtworks.twist.core.execution.report;

public interface Console {
	void print(String text);
}
