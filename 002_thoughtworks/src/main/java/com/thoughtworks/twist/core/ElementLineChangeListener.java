/*
 * Told the absolute line number of each line added or removed.
 */
package com.thoughtworks.twist.core;

public interface ElementLineChangeListener {
	void addLine(int absoluteLineNumber);
	void removeLine(int absoluteLineNumber);
}
