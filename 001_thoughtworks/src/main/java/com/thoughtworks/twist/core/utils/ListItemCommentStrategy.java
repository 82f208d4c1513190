/*
 * Single-method contract that builds a String from a LinesInRange and two strings.
 */
package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.core.LinesInRange;

public interface ListItemCommentStrategy {

	String perform(LinesInRange infectedLines, String headerLabels, String licence);

}
