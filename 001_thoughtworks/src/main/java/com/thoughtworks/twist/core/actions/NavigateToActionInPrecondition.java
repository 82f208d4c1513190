/*
 * Opens the code behind the precondition under the cursor. The precondition is found by column
 * alone and is then opened with the runtime's language and the offset of the start of the cursor's
 * line. null is passed as the last argument.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.actiontypes.NavigateToActionType;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.fragments.Precondition;

public class NavigateToActionInPrecondition implements ElementAction<NavigateToActionType, PreconditionElement> {
    @Override
    public void execute(NavigateToActionType actionType, PreconditionElement preconditionElement) {
        ActualOffset actualOffset = actionType.actualOffset();
        Precondition precondition = preconditionElement.findPreconditionAt(actualOffset.columnNumberAt());
        precondition.open(actionType.navigateToAction(), actionType.runtime().language(), actualOffset.startOfLine().offset(), null);
    }
}
