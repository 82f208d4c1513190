/*
 * Opens the code behind a list line. The line at the action's actual line number receives the
 * navigate action, runtime, column and the list's fixtures, and this happens for every line type.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.actiontypes.NavigateToActionType;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.line.Line;

public final class NavigateToActionInList implements ElementAction<NavigateToActionType, List> {
	public void execute(NavigateToActionType actionType, List list) {
		ActualOffset actualOffset = actionType.actualOffset();
		Line line = list.lineAtLineNumber(actualOffset.toLineNumber());
		line.open(actionType.navigateToAction(), actionType.runtime(), actualOffset.columnNumberAt(), list.fixtures());
	}
}
