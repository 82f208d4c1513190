/*
 * Finds usages of the step at a position in a list. It looks up the line at the action's actual
 * line number and passes the column and the list's fixtures to its usage search.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.ListEntry;
import com.thoughtworks.twist.core.actiontypes.FindReferenceActionType;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.line.Line;

public final class FindReferenceActionInList implements ElementAction<FindReferenceActionType, List> {
	public void execute(FindReferenceActionType actionType, List list) {
		ActualOffset actualOffset = actionType.actualOffset();
		Line line =  list.lineAtLineNumber(actualOffset.toLineNumber());
		// Lines that are not a ListEntry are skipped, and the action then does nothing.
		if (line instanceof ListEntry) {
			ListEntry listEntry = (ListEntry) line;
			listEntry.findUsage(actionType.navigateToAction(), actionType.runtime(), actualOffset.columnNumberAt(), list.fixtures());
		}
	}
	
}
