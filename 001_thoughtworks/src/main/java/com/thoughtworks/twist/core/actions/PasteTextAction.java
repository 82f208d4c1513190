/*
 * Performs a paste on any element by translating the editor's visual positions into actual
 * document offsets before handing the edit to the action.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.ActualRange;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.VisualRange;
import com.thoughtworks.twist.core.actiontypes.PasteActionType;
import com.thoughtworks.twist.core.elements.AbstractElement;

public class PasteTextAction implements ElementAction<PasteActionType, AbstractElement> {


	@Override
	public void execute(PasteActionType actionType, AbstractElement element) {
		VisualOffset startOfEdit = actionType.startOfEdit();
		ActualOffset actualOffset = startOfEdit.toActualOffset();
		VisualOffset visualOffsetAfterPaste = startOfEdit.offsetAfter(actionType.visualLengthToReplace());
		// The replace length is measured in actual offsets. The visual end of the replaced text is
		// converted too, and the distance between the two actual offsets is used instead of the
		// visual length.
		int actualLengthToReplace = actualOffset.lengthTill(visualOffsetAfterPaste.toActualOffset());
		// The cursor ends at the visual end of the range that the pasted text covers from the
		// actual start.
		VisualRange visualCursorRange = new ActualRange(actualOffset, actionType.text()).toVisualRange();
		actionType.action().perform(actualOffset.offset(), actualLengthToReplace, actionType.text(), visualCursorRange.end());

	}

}
