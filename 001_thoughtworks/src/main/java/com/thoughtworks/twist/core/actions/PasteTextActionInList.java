/*
 * Pastes into a list by running the generic paste first and then letting the list handle auto
 * imports for the edited region. It uses the edit's actual start, the replace length and the
 * list's start offset.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.actiontypes.PasteActionType;
import com.thoughtworks.twist.core.elements.List;

public class PasteTextActionInList implements ElementAction<PasteActionType, List> {
	@Override
	public void execute(PasteActionType actionType, List element) {
		PasteTextAction pasteTextAction = new PasteTextAction();
		pasteTextAction.execute(actionType, element);
		
		VisualOffset startOfEdit = actionType.startOfEdit();
		ActualOffset startOfList = actionType.offsetOfElement();
		element.handleAutoImport(startOfEdit.toActualOffset(), actionType.replaceLength(), actionType.action(), startOfList);
	}
}
