/*
 * Runs quick assist on the precondition at the action's column. Unlike the list version, it passes
 * null as the first argument and no validation model. The same column is used both to find the
 * precondition and for the assist.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.actiontypes.QuickAssistActionType;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.fragments.Precondition;

public class QuickAssistActionInPreCondition implements ElementAction<QuickAssistActionType, PreconditionElement> {
    @Override
    public void execute(QuickAssistActionType actionType, PreconditionElement preConditionElement) {
        ActualOffset actualOffset = actionType.offset();
        Precondition precondition = preConditionElement.findPreconditionAt(actualOffset.columnNumberAt());
        precondition.assist(null, actualOffset.columnNumberAt(), actionType.quickAssistAction(), actionType.runtime());
    }
}
