/*
 * Runs quick assist on the list line at the action's offset. It passes the list's fixtures, the
 * column within the line, the assist action, the runtime and the validation model to that line.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.actiontypes.QuickAssistActionType;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.line.Line;

public class QuickAssistActionInList implements ElementAction<QuickAssistActionType, List> {
	@Override
	public void execute(QuickAssistActionType actionType, List list) {
		ActualOffset actualOffset = actionType.offset();
		Line line = list.lineAtLineNumber(actualOffset.toLineNumber());
		line.assist(list.fixtures(), actualOffset.columnNumberAt(), actionType.quickAssistAction(), actionType.runtime(), actionType.validationModel());

	}
}
