/*
 * Navigates from a table to its code. The cursor position is not used, and navigation always
 * starts at the table's first actual line, column 0, in the runtime's language.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.actiontypes.NavigateToActionType;
import com.thoughtworks.twist.core.elements.Table;

public class NavigateToActionInTable implements ElementAction<NavigateToActionType, Table> {
    @Override
    public void execute(NavigateToActionType actionType, Table table) {
        table.navigateToCode(actionType.runtime().language(), table.actualStartLineNumber(), 0, actionType.navigateToAction());
    }
}
