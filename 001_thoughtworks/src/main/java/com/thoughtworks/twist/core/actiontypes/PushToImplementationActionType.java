/*
 * Older extract action that hands the selected steps to the list's fixtures to push into their
 * implementation, then replaces the selected lines with a single step naming the new concept.
 * extract first validates the selection. It then calls the fixtures with a wrapping callback that
 * forwards every event to the caller's callback and notes any refusal, and it edits the document
 * only when nothing was refused. Problems with the selection are reported through the callback
 * rather than thrown.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.DocumentModifier;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.refactoring.ExtractConceptCallback;

public class PushToImplementationActionType extends ExtractActionType {

    private RuntimeLanguage runtime;
    private ActualOffset startOffset;
    private ActualOffset endOffset;
    private ExtractConceptCallback action;
    private final DocumentModifier documentModifier;
    private final String newConceptName;

    public PushToImplementationActionType(RuntimeLanguage runtime, ActualOffset startOffset, ActualOffset endOffset, ExtractConceptCallback action, DocumentModifier documentModifier, String newConceptName) {
        this.runtime = runtime;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.action = action;
        this.documentModifier = documentModifier;
        this.newConceptName = newConceptName;
    }

    @Override
    public String name() {
        return "oldExtractConcept";
    }

    /**
     * Stops after reporting to the callback if the selection is invalid or the fixtures refuse
     * the steps, so the document and fixtures stay unchanged.
     */
    public void extract(List list) {
        if (!isValidExtraction(list)) {
            return;
        }

        // These are all list items in the list, not only the selected ones, and their parameters
        // later feed the rewriting of the new concept name.
        java.util.List<ListItem> listItems = list.collectLines(ListItem.class);
        java.util.List<ListItem> listOfMethodsToBeExtracted = list.getListItemsBetweenOffsets(startOffset, endOffset);
        // A refusal from the fixtures (steps of other classes, unimplemented steps) leaves the
        // document as it was.
        final boolean[] refused = {false};
        // The refusal flag is a one-element array because the anonymous callback can capture only
        // effectively final locals yet must still change the value.
        list.fixtures().extract(runtime, listOfMethodsToBeExtracted, new ExtractConceptCallback() {
            public void pushToImplementation(Fixture fixture, java.util.List<ListItem> steps) {
                action.pushToImplementation(fixture, steps);
            }

            public boolean invalidExtraction(String message) {
                refused[0] = true;
                return action.invalidExtraction(message);
            }

            public boolean acrossFixtures(String fixtureNames) {
                return action.acrossFixtures(fixtureNames);
            }

            public boolean shouldContinueOnHavingConcept() {
                return action.shouldContinueOnHavingConcept();
            }
        });
        if (refused[0]) {
            return;
        }

        ActualOffset offsetAtStartOfLineOfSelection = startOffset.startOfLine();
        int actualLengthOfExtraction = offsetAtStartOfLineOfSelection.lengthTill(endOffset.endOfLine());

        modifyDocument(listItems, actualLengthOfExtraction);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the callback hears exactly one
     * message for each invalid selection.
     */
    private boolean isValidExtraction(List list) {
        if (!isSelectionWithinElement(startOffset, endOffset)) {
            action.invalidExtraction("Selections overlaps non-list elements.");
            return false;
        }

        // A negative relative line number at the start offset is treated as the selection reaching
        // into the title.
        int startIndex = list.relativeLineNumberAtOffset(startOffset);
        if (startIndex < 0) {
            action.invalidExtraction("Selection contains workflow title.");
            return false;
        }

        if (startOffset.isAtSameLine(endOffset)) {
            action.invalidExtraction("Should select more than one workflow step");
            return false;
        }

        return true;
    }

    private void modifyDocument(java.util.List<ListItem> listItems, int actualLengthOfExtraction) {
        // With no document modifier, the fixtures have still been called but the document is left
        // as it was.
        if (documentModifier != null) {
            // The concept name is built as a simple list item, and quoted values matching dynamic
            // parameters of the list's items are then turned into parameter markup.
            String conceptNameAsListItem = replaceParameterFromlookup(new SimpleListItem(newConceptName), listItems);
            documentModifier.modify(startOffset.startOfLine().offset(), actualLengthOfExtraction, conceptNameAsListItem);
        }
    }

    private boolean isSelectionWithinElement(ActualOffset startOffset, ActualOffset endOffset) {
        // Compares the enclosing elements by reference, so both offsets must lie in the very same
        // element object.
        if (startOffset.enclosingElement() == endOffset.enclosingElement())
            return true;
        return false;
    }
}
