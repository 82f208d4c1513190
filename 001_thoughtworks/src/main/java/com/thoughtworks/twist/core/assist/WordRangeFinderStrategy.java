/*
 * Strategy for the ranges of a proposed step that match the typed step.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;

public interface WordRangeFinderStrategy {

    List<Range> matchingRange(StepBeingAuthored stepBeingAuthored, ListItem proposedListItem);
}
