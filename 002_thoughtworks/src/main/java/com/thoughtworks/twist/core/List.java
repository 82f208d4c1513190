/*
 * Models a markup list block: an optional workflow title line followed by item lines, all stored
 * through the line handling inherited from the base element. Creating or inserting a title also
 * replaces the block's fixtures with ones built from that title. That same fixtures object is then
 * passed to every item for execution, validation, navigation, assistance and extraction. Editor
 * input arrives with line numbers that are either turned into relative indexes or looked up with
 * lineAtLineNumber. Lines the list recognises are merged in place, and any other text goes to the
 * supplied builder.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.DefaultFixtures;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;

import java.util.ArrayList;

public class List extends AbstractElement {

    /**
     * Message passed to invalidExtraction when a selection starts above the first item.
     */
    public static final String SELECTION_CONTAINS_WORKFLOW_TITLE = "Selection contains workflow title.";
    /**
     * Starts as Fixtures.NULL and is replaced only when a workflow title is created, so an
     * untitled list keeps the null fixtures.
     */
    private Fixtures fixtures = Fixtures.NULL;

    public List(int absoluteLineNumber, NewLine newLine) {
        // An empty title means no title line is added.
        this(absoluteLineNumber, "", newLine);
    }

    public List(int absoluteLineNumber, String title, NewLine newLine) {
        super(absoluteLineNumber, newLine);
        // A non-empty title becomes the first line and, through createWorkflowTitle, sets this
        // list's fixtures.
        if (!"".equals(title)) {
            addLine(createWorkflowTitle(title));
        }
    }

    /**
     * Builds the title line and also replaces the list's fixtures with ones derived from that
     * title. Any path that adds a title must come through here, or the items keep the previous
     * fixtures.
     */
    private WorkflowTitle createWorkflowTitle(String title) {
        WorkflowTitle workflowTitle = new WorkflowTitle(title);
        fixtures = new DefaultFixtures(workflowTitle.fixtures());
        return workflowTitle;
    }

    public void addItem(ListItem listItem) {
        addLine(listItem);
    }

    public void removeItem(ListItem listItem) {
        removeLine(listItem);
    }

    /**
     * Lines the list can hold itself are merged here. Anything else is handed to the builder,
     * which decides where the new element goes.
     */
    protected void insertLine(Head head, int relativeLineNumber, String lineStartingAtCursor, ElementBuilder builder) {
        if (canMergeLine(relativeLineNumber, lineStartingAtCursor)) {
            mergeLine(relativeLineNumber, lineStartingAtCursor);
        }
        else {
            builder.build(head, this, relativeLineNumber, lineStartingAtCursor, newLine);
        }
    }

    private void mergeLine(int relativeLineNumber, String lineStartingAtCursor) {
        // Items are checked first, so a line that starts with the item marker and ends in a colon
        // is stored as an item, not a title.
        if (isListItem(lineStartingAtCursor)) {
            addLine(lineIndex(relativeLineNumber), new ListItem(lineStartingAtCursor));
        }
        else {
            addLine(lineIndex(relativeLineNumber), createWorkflowTitle(lineStartingAtCursor));
        }
    }

    /**
     * True for any line starting with the item marker, or for a colon-ended line typed on the
     * list's own first line.
     */
    private boolean canMergeLine(int actualLineNumber, String lineStartingAtCursor) {
        if (isListItem(lineStartingAtCursor) || isWorkflowTitle(actualLineNumber, lineStartingAtCursor)) {
            return true;
        }
        else {
            return false;
        }
    }

    private boolean isWorkflowTitle(int actualLineNumber, String lineStartingAtCursor) {
        if (actualLineNumber == absoluteLineNumber && lineStartingAtCursor.endsWith(":")) {
            return true;
        }
        return false;
    }

    private boolean isListItem(String lineStartingAtCursor) {
        return lineStartingAtCursor.startsWith(ListItem.START_MARKUP);
    }

    public String toString() {
        return new StringBuilder("List on line ").append(absoluteLineNumber).append(":\n").append(next.toString()).toString();
    }

    /**
     * Every parsed markup line becomes an item; titles enter only through createWorkflowTitle.
     */
    protected Line parse(String markup) {
        return new ListItem(markup);
    }

    protected void edit(Head head, int relativeOffset, int actualOffset, String carriageReturn, AutoEditAction action,
                        int relativeLineNumber, int actualLineNumber) {
        // Only a carriage return is handled, and other typed text is ignored here. The line under
        // the cursor performs the edit and is told whether it is the last line.
        if (isCarriageReturn(carriageReturn)) {
            Line line = lineElement(relativeLineNumber);
            line.edit(actualOffset, relativeOffset, carriageReturn, action, isLastLine(relativeLineNumber), actualLineNumber);
        }
    }

    private boolean isLastLine(int relativeLineNumber) {
        // With three lines, only relative index 2 counts as the last line.
        if (relativeLineNumber == actualLineCount()-1) {
            return true;
        }
        return false;
    }

    private boolean isCarriageReturn(String carriageReturn) {
        return lineSeparator().equals(carriageReturn);
    }

    protected void execute(Language language, TestListener listener, int absoluteLineNumber) {
        // The title occupies the first line, so item numbering starts one line later. The title's
        // fixtures are registered with the language before any item runs.
        if (hasWorkflowTitle()) {
            absoluteLineNumber++;
            fixtures.registerFixtures(language);
        }

        // Each item is bracketed by lineStart and lineEnd. Because lineEnd and the line increment
        // sit in finally, they still happen when an item throws, and the exception then
        // propagates.
        for (ListItem listItem : collectLine(ListItem.class, new ArrayList<ListItem>())) {
            try {
                listener.lineStart(absoluteLineNumber, listItem.markupText());
                listItem.execute(language, fixtures, listener);
            }
            finally {
                listener.lineEnd(absoluteLineNumber, listItem.markupText());
                absoluteLineNumber++;
            }
        }
    }

    protected void open(Head head, Language language, NavigateToAction navigateToAction, int actualOffset) {
        // Turns the document offset into a column by subtracting the offset of the line's first
        // character; offset 120 on a line starting at 100 gives column 20.
        int actualLineNumber = head.actualLineAtOffset(actualOffset);
        int actualOffsetAtLine = head.actualOffsetAtActualLine(actualLineNumber, 0);
        Line line = lineAtLineNumber(actualLineNumber);
        line.open(navigateToAction, language, actualOffset - actualOffsetAtLine, fixtures);
    }

    protected void locateReference(Head head, Language language, int actualOffset, ReferenceAt referenceAt,
            int actualLineNumber) {
        // Same column calculation as open, except the caller supplies the line number.
        int offsetAtLine = head.actualOffsetAtActualLine(actualLineNumber, 0);
        Line line = lineAtLineNumber(actualLineNumber);
        line.referenceAt(referenceAt, language, actualOffset - offsetAtLine, fixtures);
    }

    public void validateElement(Language language, ValidationListener listener, int lineOffset) {
        // Titles are validated before items, so the line number and offset advance through the
        // titles first.
        int acutalLineNumber = absoluteLineNumber;

        for (WorkflowTitle workflowTitle : collectLines(WorkflowTitle.class)) {
            workflowTitle.validate(language, listener, acutalLineNumber, lineOffset);
            acutalLineNumber++;
            // Each line moves the offset by its markup plus one separator; a 10-character title
            // with a 1-character separator moves the offset from 0 to 11 for the first item.
            lineOffset += workflowTitle.markupLength() + lineSeparatorLength();
        }
        for (ListItem listItem : collectLines(ListItem.class)) {
            listItem.validate(language, listener, acutalLineNumber, lineOffset, fixtures);
            acutalLineNumber++;
            lineOffset += listItem.markupLength() + lineSeparatorLength();
        }
    }

    private boolean hasWorkflowTitle() {
        // A title is only recognised on the list's own first line.
        return (lineAtLineNumber(absoluteLineNumber) instanceof WorkflowTitle);
    }

    protected void assist(int column, int absoluteLineNumber, QuickAssistAction action, Language language) {
        Line line = lineAtLineNumber(absoluteLineNumber);
        line.assist(fixtures, column, action, language);
    }

    protected void showCompletionOptions(Scenarios scenarios, int column, int absoluteLineNumber, ContentAssistAction action) {
        // Passes this.absoluteLineNumber, the list's start line, alongside the completion; the
        // parameter only selects which line to ask.
        lineAtLineNumber(absoluteLineNumber).showCompletionOptions(scenarios, column, action, fixtures, this.absoluteLineNumber);
    }

    protected void extract(Language language, int actualStartLineNumber, int actualEndLineNumber, ExtractConceptAction action) {
        // Indexes are relative to the first item, which sits one line after the list's own line
        // when the list has a title. For a titled list on line 5, a selection of lines 6 to 7
        // becomes items 0 to 1.
        int titleLines = hasWorkflowTitle() ? 1 : 0;
        int startIndex = actualStartLineNumber - absoluteLineNumber - titleLines;
        int EndIndex = actualEndLineNumber - absoluteLineNumber - titleLines;
        ArrayList<ListItem> listofMethodsToBeExtracted = new ArrayList<ListItem>();
        java.util.List<ListItem> listItems = collectAllLines(ListItem.class);

        // A selection that begins above the first item would include the title, so extraction
        // is refused.
        if (startIndex < 0) {
            action.invalidExtraction(SELECTION_CONTAINS_WORKFLOW_TITLE);
            return;
        }
        // Both bounds are inclusive, so a selection from item 0 to item 1 collects two items.
        for (int i = startIndex; i <= EndIndex; i++) {
            listofMethodsToBeExtracted.add(listItems.get(i));
        }
        fixtures.extract(language, listofMethodsToBeExtracted, action);
    }

    protected Element split(int offset, java.util.List<Line> lines) {
        // The new list is built without a title, so its fixtures start as Fixtures.NULL, and it
        // takes over the given lines starting at offset.
        List list = new List(offset, newLine);
        list.setLines(lines);
        return list;
    }

    protected void processElement(ElementProcessor processor, int elementOffset) {
        // Ignores elementOffset and reports the list's own start line.
        processor.list(absoluteLineNumber, this);
    }

    public void collectFixture(java.util.List<Fixture> listOfFixtures) {
        fixtures.collectFixture(listOfFixtures);
    }

    protected void merge(Element next) {
        // The following element must be a List, or the cast throws. An untitled following list is
        // absorbed: its lines are appended and this list links past it. A titled one stays a
        // separate element, so its title and fixtures stay with its own items.
        List other = (List) next;
        if (!other.hasWorkflowTitle()) {
            addAllLinesFrom(other);
            then(next.next());
        } else {
            then(next);
        }
    }

    protected void mergeNextElement() {
        merge(next);
    }

    public void addWorkflowTitle(String markup) {
        // The title goes in at index 0, ahead of any existing items, and replaces the list's
        // fixtures.
        addLine(0, createWorkflowTitle(markup));
    }
}
