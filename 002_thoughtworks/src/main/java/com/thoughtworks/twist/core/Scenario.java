package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.actiontypes.ContentAssistActionType;
import com.thoughtworks.twist.core.actiontypes.CreateConceptActionType;
import com.thoughtworks.twist.core.actiontypes.EditActionType;
import com.thoughtworks.twist.core.actiontypes.ExtractConceptActionType;
import com.thoughtworks.twist.core.actiontypes.FindReferenceActionType;
import com.thoughtworks.twist.core.actiontypes.NavigateToActionType;
import com.thoughtworks.twist.core.actiontypes.PasteActionType;
import com.thoughtworks.twist.core.actiontypes.PushToImplementationActionType;
import com.thoughtworks.twist.core.actiontypes.QuickAssistActionType;
import com.thoughtworks.twist.core.actiontypes.SmartAssistActionType;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.builders.BuilderFactory;
import com.thoughtworks.twist.core.builders.CommentBuilder;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.builders.HeadlessListBuilder;
import com.thoughtworks.twist.core.builders.ListBuilder;
import com.thoughtworks.twist.core.builders.MetadataBuilder;
import com.thoughtworks.twist.core.builders.PreconditionsBuilder;
import com.thoughtworks.twist.core.builders.TableBuilder;
import com.thoughtworks.twist.core.builders.TagBuilder;
import com.thoughtworks.twist.core.datatable.DataTableLookup;
import com.thoughtworks.twist.core.datatable.DataTableRowSelectionListener;
import com.thoughtworks.twist.core.datatable.DataTableRowSelectionListeners;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.elements.AbstractElement;
import com.thoughtworks.twist.core.elements.Criteria;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.elements.MetadataElement;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.refactoring.ExtractConceptCallback;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.validation.ValidationModel;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.TableDrivenScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable scenario document. Wraps a linked element chain starting at head and maps between the
 * visible text and the marked-up text behind it.
 */
public class Scenario {
    private final TextListeners listeners = new TextListeners(this);
    private final DataTableRowSelectionListeners rowSelectionListeners = new DataTableRowSelectionListeners();
    private final String name;
    final Head head;
    private final NewLine newLine;
    /**
     * Handed to every element built, so that selecting a data-table row reaches each dynamic
     * parameter through the lookup's change listeners.
     */
    private final ParameterLookupWrapper lookup = new ParameterLookupWrapper(ParameterLookup.DEFAULT);
    private final ElementBuilder elementBuilder;
    private ParameterLookup selectedLookup = ParameterLookup.DEFAULT;
    private int selectedRow = -1;

    public Scenario(NewLine newLine) {
        // Without a name the scenario is called "NoName"; equality compares names, so unnamed
        // scenarios are equal only when their elements match.
        this("NoName", newLine);
    }

    public Scenario(String name, NewLine newLine) {
        this.name = name;
        this.newLine = newLine;
        head = new Head(newLine);
        head.setScenario(this);
        // The first builder that takes a line builds it, so the catch-all comment comes last.
        elementBuilder = BuilderFactory.chain(new MetadataBuilder(), new TagBuilder(), new PreconditionsBuilder(lookup),
                new ListBuilder(lookup), new HeadlessListBuilder(lookup), new TableBuilder(), new CommentBuilder());
    }

    public void addElement(Element element) {
        head.insert(element);
    }

    public void addTextListener(TextListener listener) {
        listeners.addListener(listener);
    }

    /**
     * A keystroke at a visual offset, replacing the given visual length; the action performs or
     * suppresses it.
     */
    public void autoEdit(int position, int lengthToReplace, String insertion, AutoEditAction action, Language language) {
        VisualOffset offset = new VisualOffset(head, position);
        offset.enclosingElement().handleAction(new EditActionType(offset, lengthToReplace, insertion, action, language));
    }

    /**
     * Pastes text at a visual offset and imports the fixtures of the pasted steps into the
     * workflow title of the element there.
     */
    public void paste(int position, int lengthToReplace, String text, AutoEditAction action, Language language) {
        VisualOffset offset = new VisualOffset(head, position);
        Element element = offset.enclosingElement();
        element.handleAction(new PasteActionType(offset, lengthToReplace, text, action, language, ActualOffset.offsetForElement(element, head)));
    }

    public void addDataTableRowSelectionListener(DataTableRowSelectionListener listener) {
        rowSelectionListeners.addListener(listener);
    }

    public void removeDataTableRowSelectionListener(DataTableRowSelectionListener listener) {
        rowSelectionListeners.removeListener(listener);
    }

    public <T extends Element> List<T> collect(Class<T> elementType) {
        return head.collect(elementType);
    }

    public <T extends Line> List<T> collectLines(Class<T> type){
        return head.collectAllLines(type);
    }

    /**
     * Step and parameter proposals for the visual offset, from the scenarios of the match.
     */
    public void contentAssist(ContentAssistMatch match, int visualOffset, ContentAssistAction action, Language language) {
        VisualOffset offset = new VisualOffset(head, visualOffset);
        offset.enclosingElement().handleAction(new ContentAssistActionType(offset, language, match, action));
    }

    /**
     * Proposals for the synonym of the step at the visual offset; the action is a SmartAssistAction.
     */
    public void smartAssist(ContentAssistMatch match, int visualOffset, ContentAssistAction action, Language language) {
        VisualOffset offset = new VisualOffset(head, visualOffset);
        offset.enclosingElement().handleAction(new SmartAssistActionType(offset, language, match, action));
    }

    /**
     * The parameters of the steps and of the preconditions, in document order.
     */
    public List<Parameter> collectParameters() {
        List<Parameter> parameters = new ArrayList<Parameter>();
        for (PreconditionElement element : collect(PreconditionElement.class)) {
            for (Precondition precondition : element.fragments()) {
                parameters.addAll(precondition.parameters());
            }
        }
        for (ListItem listItem : collectLines(ListItem.class)) {
            parameters.addAll(listItem.parameters());
        }
        return parameters;
    }

    public List<DynamicParameter> collectDynamicParameters() {
        List<DynamicParameter> dynamicParameters = new ArrayList<DynamicParameter>();
        for (Parameter parameter : collectParameters()) {
            if (parameter instanceof DynamicParameter) dynamicParameters.add((DynamicParameter) parameter);
        }
        return dynamicParameters;
    }

    public List<Tag> tags() {
        List<Tag> tags = new ArrayList<Tag>();
        for (TagElement tagElement : collect(TagElement.class)) {
            tags.addAll(tagElement.tags());
        }
        return tags;
    }

    /**
     * A scenario tagged "manual" is run by a person; batch runs leave it out.
     */
    public boolean isManual() {
        return tags().contains(new Tag("manual"));
    }

    /**
     * The fixtures named in the workflow titles, in document order.
     */
    public List<Fixture> getAllFixtures() {
        List<Fixture> fixtures = new ArrayList<Fixture>();
        for (WorkflowTitle title : collectLines(WorkflowTitle.class)) {
            fixtures.addAll(title.fixtures());
        }
        return fixtures;
    }

    /**
     * The metadata line holding the key; null when none does.
     */
    public MetadataElement findMetadataElement(String key) {
        for (MetadataElement element : collect(MetadataElement.class)) {
            if (element.getProperty(key) != null) return element;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Scenario scenario = (Scenario) o;

        if (!name.equals(scenario.name)) return false;
        if (!elementsMatch(scenario)) return false;

        return true;
    }

    private boolean elementsMatch(Scenario scenario) {
        List<Element> thisElemements = elements();
        List<Element> otherElements = scenario.elements();
        return thisElemements.equals(otherElements);
    }

    private List<Element> elements() {
        return collect(Element.class);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both use the name and the element list.
        return name.hashCode()+ 31* elements().hashCode();
    }

    /**
     * Runs the scenario between scenarioStart and scenarioEnd.
     */
    public void execute(RuntimeLanguage runtime, TestListener listener, ScenarioExecutionInfo executionInfo) {
        listener.scenarioStart(executionInfo, System.currentTimeMillis());
        DefaultExecutionState state = new DefaultExecutionState();
        state.startScenario(this);
        try{
            // ExecutionFailedException is swallowed here; other exceptions still propagate after
            // scenarioEnd.
            head.execute(runtime, listener, state);
        }
        catch (ExecutionFailedException e){
            //scenario end is called but no exception thrown. Errors, if any, are reported through TestListener
        }
        finally{
            state.endScenario(this);
            listener.scenarioEnd(getFilePath(), System.currentTimeMillis());
        }
    }

    /**
     * Hands each line to the driver, which decides how it is run and when to stop.
     */
    public void executeManually(TestListener listener, ExecutionDriver driver, ScenarioExecutionInfo executionInfo) {
        listener.scenarioStart(executionInfo, System.currentTimeMillis());
        try {
            head.executeManually(listener, new DefaultExecutionState(), driver, new ExecutableElements(this));
        } finally {
            listener.scenarioEnd(getFilePath(), System.currentTimeMillis());
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The id given at parse time: the file's absolute path, or "NoName" for text.
     */
    public String getFilePath() {
        return name;
    }

    /**
     * A table-driven run when a data-table row is selected, else a plain one.
     */
    public ScenarioExecutionInfo getExecutionInfo() {
        if (selectedLookup instanceof DataTableLookup) {
            return new TableDrivenScenarioExecutionInfo(getFilePath(), selectedRow);
        }
        return new DefaultScenarioExecutionInfo(getFilePath());
    }

    /**
     * Finds the element the line falls in or follows and lets it take the line or hand it to the
     * builders. A line at the top is always built straight after the head.
     */
    public void insert(int lineNumber, String insertion) {
        if (lineNumber == 0) {
            elementBuilder.build(head, head, lineNumber, insertion, newLine);
        } else {
            head.findTargetElementAtActualLine(Criteria.WITHIN_OR_LINE_AFTER_ELEMENT, lineNumber)
                    .insertAtActualLine(head, lineNumber, insertion, elementBuilder);
        }
    }

    /**
     * Resolves every concept step ("$ ...") to the steps of its concept; run once all lines are in.
     */
    public void resolveExtractedConcepts(ExtractedConceptsProvider conceptsProvider) {
        for (ExtractedListItem concept : collectLines(ExtractedListItem.class)) {
            concept.resolveSteps(conceptsProvider, newLine.text());
        }
        invalidateElements();
    }

    /**
     * The lookup supplies the values of the dynamic parameters; row -1 selects no data-table row.
     */
    public void selectDataTableRow(int row, ParameterLookup rowLookup) {
        selectedRow = row;
        selectedLookup = rowLookup;
        lookup.setLookup(rowLookup);
        invalidateElements();
        rowSelectionListeners.fireSelectionChanged();
    }

    private void invalidateElements() {
        for (AbstractElement element : collect(AbstractElement.class)) {
            element.invalidateCache();
        }
    }

    public String lineDelimiter() {
        return head.lineSeparator();
    }

    public String markedupText() {
        return head.markupText();
    }

    /**
     * Opens the fixture class, method or concept of the line at the markup offset.
     */
    public void navigateTo(LineAction action, RuntimeLanguage runtime, int offset) {
        ActualOffset actualOffset = new ActualOffset(head, offset);
        actualOffset.enclosingElement().handleAction(new NavigateToActionType(action, runtime, actualOffset));
    }

    /**
     * Gives the action what the step at the markup offset refers to, for finding its references.
     */
    public void referenceAt(LineAction referenceAt, int offset, RuntimeLanguage runtime) {
        ActualOffset actualOffset = new ActualOffset(head, offset);
        actualOffset.enclosingElement().handleAction(new FindReferenceActionType(referenceAt, runtime, actualOffset));
    }

    public int acutalOffsetAtActualLine(int actualLineNumber) {
        return head.actualOffsetAtActualLine(actualLineNumber, 0);
    }

    public int toVisualLineNumber(int actualLineNumber) {
        return head.toVisualLineNumber(actualLineNumber);
    }

    public int toActualLineNumber(int visualLineNumber) {
        return head.toActualLineNumber(visualLineNumber);
    }

    public int visualLineAtVisualOffset(int visualOffset) {
        return head.visualLineAtVisualOffset(visualOffset);
    }

    public int visualOffsetAtVisualLine(int visualLineNumber) {
        return head.visualOffsetAtVisualLine(visualLineNumber, 0);
    }

    public int visualOffset(int actualOffset) {
        return head.toVisualOffset(actualOffset);
    }

    public int actualOffset(int visualOffset) {
        return head.toActualOffset(visualOffset);
    }

    /**
     * The whole lines touched by the markup range; a range ending at a line's end does not reach
     * into the next line.
     */
    public LinesInRange linesInRange(int actualOffset, int length) {
        int startLine = head.actualLineAtActualOffset(actualOffset);
        int endLine = head.actualLineAtActualOffset(actualOffset + Math.max(length - 1, 0));
        return new LinesInRange(linesBetween(startLine, endLine));
    }

    /**
     * The lines from one actual line number to another, both included.
     */
    public List<Line> linesBetween(int startLine, int endLine) {
        List<Line> lines = new ArrayList<Line>();
        for (int lineNumber = startLine; lineNumber <= endLine; lineNumber++) {
            lines.add(head.findTargetElementAtActualLine(Criteria.WITHIN_ELEMENT, lineNumber).lineAtLineNumber(lineNumber));
        }
        return lines;
    }

    public void process(ElementProcessor processor) {
        processor.startScenario(this);
        int allLineCount = head.totalActualLineCount();
        // Visits every actual line, hidden ones included.
        for (int actualLineNumber = 0; actualLineNumber < allLineCount; actualLineNumber++)
            head.process(actualLineNumber, 0, processor);
    }

    /**
     * Quick fixes for the line at the markup offset.
     */
    public void quickAssist(RuntimeLanguage runtime, ValidationModel validationModel, int offset, QuickAssistAction action) {
        ActualOffset actualOffset = new ActualOffset(head, offset);
        actualOffset.enclosingElement().handleAction(new QuickAssistActionType(action, runtime, validationModel, actualOffset));
    }

    /**
     * Extracts the steps between the two markup offsets into the implementation of their fixture,
     * through the list that holds them.
     */
    public void pushToImplementation(RuntimeLanguage runtime, int startOffset, int endOffset, ExtractConceptCallback callback,
            DocumentModifier documentModifier, String newConceptName) {
        ActualOffset start = new ActualOffset(head, startOffset);
        start.enclosingElement().handleAction(new PushToImplementationActionType(runtime, start, new ActualOffset(head, endOffset),
                callback, documentModifier, newConceptName));
    }

    public void removeTextListener(TextListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Replaces a range of the markup text, re-parses the lines it touches and resolves concepts
     * again; listeners hear of it in visual offsets before and after.
     */
    public void replaceMarkupTextRange(int start, int length, String markedUpText, ExtractedConceptsProvider conceptsProvider) {
        // Start and length arrive in markup offsets; listeners are notified in visual offsets.
        int startingOffset = visualOffset(start);
        int replaceCharCount = visualOffset(start + length) - startingOffset;
        String newMarkupText = newMarkupText(start, length, markedUpText);
        String fakeNewText = stripMarkup(start, length, newMarkupText);
        // Despite the name, this is the character count of the new visible text.
        int actualNewLineCount = fakeNewText.length();
        int replaceLineCount = replaceLineCount(startingOffset, replaceCharCount);
        // Listeners see the change before and after the element chain is rebuilt, in that order.
        listeners.fireTextChanging(startingOffset, fakeNewText, replaceLineCount,
                newLineCount(fakeNewText), replaceCharCount, actualNewLineCount);
        updateScenario(head.actualLineAtActualOffset(start),
                replaceMarkupLineCount(start, length),
                newLineCount(markedUpText), markedUpText, newMarkupText);
        resolveExtractedConcepts(conceptsProvider);
        listeners.fireTextChanged(startingOffset, fakeNewText, replaceLineCount,
                newLineCount(fakeNewText), replaceCharCount, actualNewLineCount);
    }

    private String stripMarkup(int start, int length, String newMarkupText) {
        String currentMarkupText = head.markupText();
        // Keeps the markup after the replaced range so the new visible span can be found by
        // measuring back from the end.
        String endString = currentMarkupText.substring(start + length);
        // Re-parses the edited markup to find the visible text the edit produces.
        Scenario scenario = new ScenarioParser().parse(newMarkupText);
        int startingOffset = scenario.visualOffset(start);
        int endingOffset = scenario.visualOffset(newMarkupText.length() - endString.length());
        return scenario.text().substring(startingOffset, endingOffset);
    }

    public String text() {
        return head.visualText();
    }

    @Override
    public String toString() {
        return elements().toString();
    }

    public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener) {
        head.validate(runtime, validationModel, listener, 0);
    }

    int replaceLineCount(int offset, int replaceCharCount) {
        return new Paragraph(text(), newLine).numberOfNewlines(offset, replaceCharCount);
    }

    private void deleteLines(int startingLine, int endingLineNumber) {
        int lineNumber = startingLine;
        // Always deletes at startingLine; each deletion pulls the following line up to that
        // position.
        for (int i = startingLine; i<=endingLineNumber; i++){
            head.deleteActualLine(head, lineNumber);
        }
    }

    private void insertLines(int startingLine, int newLineCount, List<String> newLines) {
        // The bound is inclusive, so newLineCount+1 lines are inserted. Lines are taken from the
        // full new markup by document index.
        for (int i = startingLine; i<=startingLine + newLineCount; i++){
            String newLine = newLines.get(i);
            head.insert(i, newLine);
        }
    }

    private boolean isSingleLineEdit(int newLineCount, int startingLine, int endingLineNumber) {
        // A single-line edit brings in no newline and touches one line only.
        if (newLineCount != 0) return false;
        if (startingLine != endingLineNumber) return false;
        return true;
    }

    private int newLineCount(String replacementText) {
        // Newline count is the number of split pieces minus one; "a\nb" gives 1.
        return new Paragraph(replacementText, newLine).split().size()- 1;
    }

    private String newMarkupText(int startingOffset, int replaceCharCount, String markedUpText) {
        String markupText = head.markupText();
        return markupText.substring(0, startingOffset) +
                markedUpText +
                markupText.substring(startingOffset + replaceCharCount);
    }

    private void replaceLine(int lineNumber, List<String> newLines) {
        head.deleteActualLine(head, lineNumber);
        // The line number indexes the split of the whole new markup.
        head.insert(lineNumber, newLines.get(lineNumber));
    }

    int replaceMarkupLineCount(int startingOffset, int replaceCharCount) {
        return new Paragraph(head.markupText(), newLine).numberOfNewlines(startingOffset, replaceCharCount);
    }

    void updateScenario(int startingLine, int replaceLineCount, int newLineCount, String replacementText, String markupText) {
        // The ending line is inclusive: with replaceLineCount 0, only startingLine is rebuilt.
        int endingLineNumber = startingLine + replaceLineCount;
        List<String> newLines = new Paragraph(markupText, newLine).split();
        if (isSingleLineEdit(newLineCount, startingLine, endingLineNumber))
            replaceLine(startingLine, newLines);
        else {
            deleteLines(startingLine, endingLineNumber);
            insertLines(startingLine, newLineCount, newLines);
        }
        // Rejoins neighbouring elements that the line rebuild left separated.
        head.merge();
    }

    /**
     * Renames the step or fixture at the markup offset as the parameters rephrase it.
     */
    public void rename(int offset, RenameAction rename, Language language, RephrasedSentence parameters) {
        head.rename(offset, 0, rename, language, parameters);
    }

    /**
     * Replaces the steps between the two markup offsets by the concept step, writing the change
     * through the modifier.
     */
    public void extractConcept(RuntimeLanguage runtime, int startingOffset, int endingOffset, String conceptStep, DocumentModifier documentModifier) {
        ActualOffset start = new ActualOffset(head, startingOffset);
        start.enclosingElement().handleAction(new ExtractConceptActionType(start, new ActualOffset(head, endingOffset), conceptStep,
                documentModifier, listeners, runtime, lookup));
    }

    /**
     * Makes a concept of the given steps of the list at the markup offset and hands it to the
     * creator, which writes its file.
     */
    public void createConcept(int offset, List<ListItem> steps, String concept, RuntimeLanguage runtime, ExtractConceptCreator creator) {
        new ActualOffset(head, offset).enclosingElement().handleAction(new CreateConceptActionType(steps, lookup, concept, runtime, creator));
    }

    public boolean canEditAt(int offset, int length, String replacementText) {
        return head.canEditAt(head, new VisualOffset(head, offset), length, replacementText);
    }
}
