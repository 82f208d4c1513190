/*
 * Contract for replacing the text of a document line found at a character offset.
 */
package com.thoughtworks.twist.core;

public interface DocumentLineModifier {
	void replaceLine(int offset, String text);
}
