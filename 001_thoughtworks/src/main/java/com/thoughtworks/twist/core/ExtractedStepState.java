/*
 * Serializable view of an extracted step's text by line, with conversions between visual lines and
 * visual offsets.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.TextProvider;
import com.thoughtworks.twist.core.line.ListItem;

import java.io.Serializable;

public interface ExtractedStepState extends Serializable {
	String text(String stepName, TextProvider textProvider);
	ListItem stepAtLine(int lineNumber); 
	int lineCount();
	String textAt(int line);
	int visualLineAtVisualOffset(int position);
	int visualOffsetAtVisualLine(int lineNumber);
}
