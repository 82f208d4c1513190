/*
 * Extracts a multi-line selection from a list by turning the selection's line numbers into indexes
 * into the list's items and passing those items to the list's fixtures. A selection is rejected
 * through the callback's invalidExtraction instead when its ends lie in different enclosing
 * elements, when it starts at or above the list's first line, or when it starts and ends on the
 * same line.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.List;
import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.actiontypes.OldExtractConceptActionType;
import com.thoughtworks.twist.core.refactoring.ExtractConceptCallback;

import java.util.ArrayList;

public final class OldExtractConceptActionInList implements ElementAction<OldExtractConceptActionType, List> {
    public void execute(OldExtractConceptActionType actionType, List list) {
        if (isSelectionWithinElement(actionType.startOffset(), actionType.endOffset())) {
            extract(actionType, list);
        } else {
            actionType.action().invalidExtraction("Selections overlaps non-list elements.");
        }
    }

    private boolean isSelectionWithinElement(ActualOffset startOffset, ActualOffset endOffset) {
        // Compares the enclosing elements by reference, so both offsets must resolve to the same
        // element object.
        if (startOffset.enclosingElement() == endOffset.enclosingElement())
            return true;
        return false;
    }

    private void extract(OldExtractConceptActionType actionType, List list) {
        ActualOffset startOffset = actionType.startOffset();
        ActualOffset endOffset = actionType.endOffset();
        ExtractConceptCallback action = actionType.action();

        int elementActualStartLineNumber = list.actualStartLineNumber();
        int startIndex = startOffset.toLineNumber() - elementActualStartLineNumber - 1;
        int endIndex = endOffset.toLineNumber() - elementActualStartLineNumber - 1;

        java.util.List<ListItem> listofMethodsToBeExtracted = new ArrayList<ListItem>();
        java.util.List<ListItem> listItems = list.collectAllLines(ListItem.class);
        // Each rejection returns before any items are collected or the fixtures are called.
        if (startIndex < 0) {
            action.invalidExtraction("Selection contains workflow title.");
            return;
        } else if (startOffset.isAtSameLine(endOffset)) {
            action.invalidExtraction("Should select more than one workflow step");
            return;
        }

        for (int i = startIndex; i <= endIndex; i++) {
            listofMethodsToBeExtracted.add(listItems.get(i));
        }
        list.fixtures().extract(actionType.runtime(), listofMethodsToBeExtracted, action);
    }

}
