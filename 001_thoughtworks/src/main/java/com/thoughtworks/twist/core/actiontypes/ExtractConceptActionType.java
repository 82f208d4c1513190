/*
 * Extracts the steps selected in a list into one new concept step and keeps the document and text
 * listeners in line with the change. extract builds the concept text through the inherited
 * parameter rewriting and gathers the selected steps and their fixtures into an ExtractedListItem.
 * It then swaps the selection for that item in both the list model and the document. The inner
 * TextListenerCaller measures the replaced steps up front, so listeners get the same offset and
 * counts before and after the swap. The start and end offsets are fixed at construction, so each
 * instance describes one selection.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.DocumentModifier;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.TextListeners;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExtractConceptActionType extends ExtractActionType {

    private final ActualOffset startOffset;
    private final ActualOffset endOffset;
    private final String extractedConceptStep;
    private final DocumentModifier documentModifier;
    private final TextListeners listeners;
    private ParameterLookup lookup;
    private VisualOffset visualOffsetAtStartOfSelection;
    private RuntimeLanguage runtime;


    public ExtractConceptActionType(ActualOffset startOffset, ActualOffset endOffset, String extractedConceptStep, DocumentModifier documentModifier, TextListeners listeners, RuntimeLanguage runtime, ParameterLookup lookup) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.extractedConceptStep = extractedConceptStep;
        this.documentModifier = documentModifier;
        this.listeners = listeners;
        this.lookup = lookup;
        this.runtime = runtime;
        // Taken while the offset still refers to the unchanged document, and used as the offset in
        // both listener notifications.
        visualOffsetAtStartOfSelection = startOffset.startOfLine().toVisualOffset();
    }

    @Override
    public String name() {
        return "extractConcept";
    }


    public void extract(List list) {
        java.util.List<ListItem> listItemsToBeExtracted = list.getListItemsBetweenOffsets(startOffset, endOffset);

        // Quoted values that match dynamic parameters of the selected steps turn into parameter
        // markup in the concept text.
        String extractedConceptWithReplacedParams = replaceParameterFromlookup(
            new ExtractedListItem(extractedConceptStep), listItemsToBeExtracted);
        ExtractedListItem extractedListItem = createNewExtractedConcept(list, listItemsToBeExtracted, lookup, extractedConceptWithReplacedParams);
        
        ActualOffset offsetAtStartOfSelection = startOffset.startOfLine();
        ActualOffset endOfLine = endOffset.endOfLine();
        // Measured before the list and document change, from the start of the first selected line
        // to the end of the last, so whole lines are replaced even when the selection starts or
        // ends mid-line.
        int lengthTillEnd = offsetAtStartOfSelection.lengthTill(endOfLine);

        // Built before collapsing, so its line and character counts reflect the selected steps as
        // they were found.
        TextListenerCaller caller = new TextListenerCaller(listeners, listItemsToBeExtracted, extractedListItem, list.lineSeparator().length());

        collapseNestedExtractedListItem(listItemsToBeExtracted);
        collapseNestedExtractedListItem(extractedListItem.extractedSteps());

        // Listeners hear of the change before the model and document are updated and again
        // afterwards, with the same values both times.
        caller.callTextChanging();
        list.substituteWithListItem(startOffset, endOffset, extractedListItem);
        modifyDocument(extractedListItem, lengthTillEnd);

        caller.callTextChanged();
    }

    private void modifyDocument(ExtractedListItem extractedListItem, int length) {
        documentModifier.modify(startOffset.startOfLine().offset(), length, extractedListItem.markupText());
    }

    /**
     * A HashSet, so a fixture collected for several steps is kept once. Each step adds to the set
     * through collectFixture, given the list's fixtures and the runtime.
     */
    private Set<Fixture> fixturesFor(List list, java.util.List<ListItem> listItemsToBeExtracted) {
        Set<Fixture> fixtures = new HashSet<Fixture>();
        for (Object object : listItemsToBeExtracted) {
            ListItem listItem = (ListItem) object;
            listItem.collectFixture(fixtures, list.fixtures(), runtime);
        }
        return fixtures;
    }

    private void collapseNestedExtractedListItem(java.util.List<ListItem> listItemsToBeExtracted) {
        for (ListItem listItem : listItemsToBeExtracted) {
                listItem.collapse();
        }
    }
    

    /**
     * The new item gets the list's line separator and the lookup, each selected step as a line in
     * selection order, and the fixtures those steps need.
     */
    private ExtractedListItem createNewExtractedConcept(List list, java.util.List<ListItem> listItemsToBeExtracted, ParameterLookup lookup, String extractedConcept) {
        ExtractedListItem extractedListItem = new ExtractedListItem(extractedConcept, list.lineSeparator(), lookup);
        for (Iterator<ListItem> iterator = listItemsToBeExtracted.iterator(); iterator.hasNext();) {
            ListItem listItem = iterator.next();
            extractedListItem.addLine(listItem);
        }
        Set<Fixture> fixturesToImport = fixturesFor(list, listItemsToBeExtracted);
        extractedListItem.setFixtures(fixturesToImport);
        return extractedListItem;
    }

    public class TextListenerCaller {
        /**
         * Subtracted from both line counts, so a three-line selection is reported as 2 replaced
         * lines and a one-line concept as 0.
         */
        private static final int IGNORE_CURRENT_LINE = 1;
        private int replaceLineCount;
        private int replaceCharacterCount;
        private final TextListeners listeners;
        private final ExtractedListItem extractedListItem;

        public TextListenerCaller(TextListeners listeners, java.util.List<ListItem> listItemsToBeExtracted, ExtractedListItem extractedListItem, int lineSeparatorLength) {
            this.listeners = listeners;
            this.extractedListItem = extractedListItem;
            processListItemsToBeExtracted(listItemsToBeExtracted, lineSeparatorLength);
        }

        /**
         * Example: two steps of lengths 10 and 15 with a one-character separator give 11 + 16 - 1
         * = 26 characters. Line counts add up each step's lineCount(), and with no steps the
         * character count ends at minus the separator length.
         */
        private void processListItemsToBeExtracted(java.util.List<ListItem> listItemsToBeExtracted, int lineSeparatorLength) {
            for (Iterator<ListItem> iterator = listItemsToBeExtracted.iterator(); iterator.hasNext();) {
                ListItem line = iterator.next();
                replaceLineCount += line.lineCount();
                replaceCharacterCount += line.length() + lineSeparatorLength;
            }
            // no separator follows the last extracted line
            replaceCharacterCount -= lineSeparatorLength;
        }

        public void callTextChanged() {
            listeners.fireTextChanged(visualOffsetAtStartOfSelection.offset(),
                    extractedListItem.text(), replaceLineCount - IGNORE_CURRENT_LINE, extractedListItem.lineCount() - IGNORE_CURRENT_LINE,
                    replaceCharacterCount, extractedListItem.length());
        }

        public void callTextChanging() {
            listeners.fireTextChanging(visualOffsetAtStartOfSelection.offset(),
                    extractedListItem.text(), replaceLineCount - IGNORE_CURRENT_LINE, extractedListItem.lineCount() - IGNORE_CURRENT_LINE,
                    replaceCharacterCount, extractedListItem.length());
        }
    }
}
