/*
 * Shows completion options for a list line. The visual offset is converted to an actual offset
 * only to choose the line, and that line still receives the original visual offset along with the
 * list's fixtures.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.actiontypes.ContentAssistActionType;
import com.thoughtworks.twist.core.elements.List;

public class ContentAssistActionInList implements ElementAction<ContentAssistActionType, List> {

	@Override
	public void execute(ContentAssistActionType actionType, List list) {
		ActualOffset actualOffset = actionType.visualOffset().toActualOffset();
		list.lineAtLineNumber(actualOffset.toLineNumber()).showCompletionOptions(actionType.visualOffset(), list.fixtures(), actionType.language(), actionType.contentAssistMatch(), actionType.action());
		
	}

}
