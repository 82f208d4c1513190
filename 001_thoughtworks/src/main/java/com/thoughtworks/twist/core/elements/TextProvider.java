/*
 * Declares a single mapping from a Line to its item text.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.line.Line;

public interface TextProvider {
	String itemText(Line line);

}
