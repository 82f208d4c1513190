/*
 * Callback that carries out an automatic edit at the given position.
 */
package com.thoughtworks.twist.core;

public interface AutoEditAction {
	
	void perform(int length, int offset, String displayDelimiter, int offsetAtLineStart);
}
