/*
 * Applies an automatic edit to one line of a list. The edit's visual offset is turned into an
 * actual offset, and that gives a document line number, which is then mapped to an index inside
 * the list.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.actiontypes.EditActionType;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.line.EditableLine;

public class AutoEditActionInList implements ElementAction<EditActionType, List> {

	@Override
	public void execute(EditActionType actionType, List list) {
		VisualOffset visualOffset = actionType.editOffset();
		ActualOffset actualOffset = visualOffset.toActualOffset();
		int lineNumber = list.toIndexInElement(actualOffset.toLineNumber());
		// The cast throws ClassCastException if the line at that index is not an EditableLine.
		EditableLine line = (EditableLine) list.lineAt(lineNumber);
		String text = actionType.getText();
		line.autoEdit(visualOffset, actionType.lengthToReplace(), text , actionType.getAction(), list.isLastLine(lineNumber), list.isCarriageReturn(text), actionType.getLanguage());

	}

}
