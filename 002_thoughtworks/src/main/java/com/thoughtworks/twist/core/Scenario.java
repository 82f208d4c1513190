package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

import java.util.List;

/**
 * Editable scenario document. Wraps a linked element chain starting at head and maps between the
 * visible text and the marked-up text behind it.
 */
public class Scenario {
    private final TextListeners listeners = new TextListeners(this);
    private final String name;
    final Head head;
    private final NewLine newLine;

    public Scenario(NewLine newLine) {
        // Without a name the scenario is called "NoName"; equality compares names, so unnamed
        // scenarios are equal only when their elements match.
        this("NoName", newLine);
    }

    public Scenario(String name, NewLine newLine) {
        this.name = name;
        this.newLine = newLine;
        head = new Head(newLine);
    }

    public int actualLineNumber(int visualLineNumber) {
        return head.actualLineNumber(visualLineNumber);
    }

    public int actualOffset(int visualOffset) {
        return head.actualOffset(visualOffset);
    }

    public void addElement(Element element) {
        head.insert(element);
    }

    public void addTextListener(TextListener listener) {
        listeners.addListener(listener);
    }

    public void autoEdit(int position, String insertion, AutoEditAction action) {
        head.autoEdit(head, position, insertion, action);
    }

    public <T extends Element> List<T> collect(Class<T> elementType) {
        return head.collect(elementType);
    }

    public <T extends Line> List<T> collectLines(Class<T> type){
        return head.collectAllLines(type);
    }

    public void contentAssist(Scenarios scenarios, int columnNumber, ContentAssistAction action) {
        head.contentAssist(head, scenarios, columnNumber, action);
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

    public void execute(Language language, TestListener listener) {
        listener.scenarioStart(name);

        try{
            // ExecutionFailedException is swallowed here; other exceptions still propagate after
            // scenarioEnd.
            head.execute(language, listener);
        }
        catch (ExecutionFailedException e){
            //scenario end is called but no exception thrown. Errors, if any, are reported through TestListener
        }
        finally{
            listener.scenarioEnd(name);
        }
    }

    public String getName() {
        return name;
    }

    public void insert(int lineNumber, String insertion) {
        head.insert(lineNumber, insertion);
    }

    public int length() {
        return head.length();
    }

    public String lineAt(int actualLineNumber) {
        return head.lineAt(actualLineNumber);
    }

    public int lineAtOffset(int offset) {
        return head.lineAtOffset(offset);
    }

    public int lineCount() {
        int lineCount = head.lineCount();
        // An empty document still counts as one line.
        return lineCount == 0 ? 1 : lineCount;
    }

    public String lineDelimiter() {
        return head.lineSeparator();
    }
    public String markedupText() {
        return head.markupText();
    }


    public void navigateTo(NavigateToAction file, Language language, int offSet) {
        head.locate(head, file, language, offSet);
    }

    public void referenceAt(ReferenceAt referenceAt, int offset, Language language) {
        head.referenceAt(head, offset, referenceAt, language);
    }

    public int offsetAtLine(int actualLineNumber) {
        return head.offsetAtLine(actualLineNumber, 0);
    }

    public int acutalOffsetAtActualLine(int actualLineNumber) {
        return head.actualOffsetAtActualLine(actualLineNumber, 0);
    }

    public void processLine(int offset, ElementProcessor processor) {
        int lineNumber = lineAtOffset(offset);
        int actualLineNumber = actualLineNumber(lineNumber);
        head.process(actualLineNumber, 0, processor);
    }

    public void process(ElementProcessor processor) {
        int allLineCount = head.totalActualLineCount();
        // Visits every actual line, hidden ones included.
        for (int actualLineNumber = 0; actualLineNumber < allLineCount; actualLineNumber++)
            head.process(actualLineNumber, 0, processor);
    }

    public void quickAssist(Language language, int offset, QuickAssistAction action) {
        head.quickAssist(head, language, offset, action);
    }

    public void removeTextListener(TextListener listener) {
        listeners.removeListener(listener);
    }

    public void replaceMarkupTextRange(int start, int length, String markedUpText) {
        // Start and length arrive in markup offsets; listeners are notified in visual offsets.
        int startingOffset = visualOffset(start);
        int replaceCharCount = visualOffset(start + length) - startingOffset;
        String newMarkupText = newMarkupText(start, length, markedUpText);
        String fakeNewText = stripMarkup(start, length, newMarkupText);
        // Despite the name, this is the character count of the new visible text.
        int actualNewLineCount = fakeNewText.length();
        int replaceLineCount = replaceLineCount(startingOffset, replaceCharCount);
        // Listeners see the change before and after the element chain is rebuilt, in that order.
        listeners.fireTextChanging(startingOffset, replaceLineCount,
                fakeNewText, newLineCount(fakeNewText), replaceCharCount, actualNewLineCount);
        updateScenario(head.actualLineAtOffset(start),
                replaceMarkupLineCount(start, length),
                newLineCount(markedUpText), markedUpText, newMarkupText);
        listeners.fireTextChanged(startingOffset, replaceLineCount,
                fakeNewText, newLineCount(fakeNewText), replaceCharCount, actualNewLineCount);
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

    public void replaceTextRange(int offset, int length, String replacementText) {
        int startingOffset = actualOffset(offset);
        // Converts the visual range to markup offsets before splicing into the markup.
        int endindOffset = actualOffset(offset + length);
        int newCharCount = replacementText.length();
        int newLineCount = newLineCount(replacementText);
        String markupText = newMarkupText(startingOffset, endindOffset - startingOffset, replacementText);
        int replaceLineCount = replaceLineCount(offset, length);
        listeners.fireTextChanging(offset, replaceLineCount,
                                   replacementText, newLineCount, length, newCharCount);
        updateScenario(head.actualLineAtOffset(startingOffset), replaceMarkupLineCount(startingOffset, endindOffset - startingOffset),
                       newLineCount, replacementText, markupText);
        listeners.fireTextChanged(offset, replaceLineCount,
                replacementText, newLineCount, length, newCharCount);
    }

    public String text() {
        return head.visualText();
    }


    public String textRange(int offset, int length){
        return head.textRange(offset, length);
    }

    @Override
    public String toString() {
        return elements().toString();
    }

    public void validate(Language language, ValidationListener listener) {
        head.validate(language, listener, 0);
    }

    public int visualOffset(int actualOffset) {
        return head.visualOffset(actualOffset);
    }

    int replaceLineCount(int offset, int replaceCharCount) {
        return new Paragraph(text(), newLine).numberOfNewlines(offset, replaceCharCount);
    }

    private void deleteLines(int startingLine, int endingLineNumber) {
        int lineNumber = startingLine;
        // Always deletes at startingLine; each deletion pulls the following line up to that
        // position.
        for (int i = startingLine; i<=endingLineNumber; i++){
            head.deleteLine(head, lineNumber);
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
        head.deleteLine(head, lineNumber);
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

    public void rename(int offset, RenameAction rename, Language language, ParametersForRephrase parametersForRephrase) {
        head.rename(offset, 0, rename, language, parametersForRephrase);
    }

    public int visualLineNumber(int actualLineNumber) {
        return head.visualLineNumber(actualLineNumber);
    }

    public void extractConcept(Language language, int startingOffset, int endindOffset, ExtractConceptAction extractConceptAction) {
        int actualLineNumberStart = head.actualLineAtOffset(startingOffset);
        int acutalLineNumberEnd = head.actualLineAtOffset(endindOffset);
        head.extractConcept(language, actualLineNumberStart, acutalLineNumberEnd, extractConceptAction);
    }

    public boolean canEditAt(int offset, int length, String replacementText) {
        return head.canEditAt(offset, length, replacementText);
    }
}
