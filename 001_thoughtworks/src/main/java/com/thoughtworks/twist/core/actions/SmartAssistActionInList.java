/*
 * Shows smart assist options for a list line. The visual offset is converted only to pick the
 * line, which then receives the visual offset, fixtures, language, match and action.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.actiontypes.SmartAssistActionType;
import com.thoughtworks.twist.core.elements.List;

public class SmartAssistActionInList implements ElementAction<SmartAssistActionType, List> {
	@Override
	public void execute(SmartAssistActionType actionType, List list) {
		ActualOffset actualOffset = actionType.visualOffset().toActualOffset();
		list.lineAtLineNumber(actualOffset.toLineNumber()).showSmartAssistOptions(actionType.visualOffset(), list.fixtures(), actionType.language(), actionType.contentAssistMatch(), actionType.action());

	}
}
