package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;

import java.util.ArrayList;
import java.util.List;

class Tail extends AbstractElement {

    public Tail() {
        // Passes -1 and null to AbstractElement, since the tail has no line of its own.
        super(-1, null);
    }
    
    /**
     * Nothing may follow the tail, so chaining always throws.
     */
    public Element then(Element next) {
        throw new UnsupportedOperationException("Cannot chain null item");
    }
    
    @Override
    protected Element split(int lineNumber, List<Line> newLines) {
        throw new UnsupportedOperationException("Cannot split a tail element");
    }

    public void addElementListener(ElementLineChangeListener listener) {
        throw new UnsupportedOperationException("Cannot add listeners to Null element");
    }

    public void removeElementListener(ElementLineChangeListener listener) {
        throw new UnsupportedOperationException("Cannot add listeners to Null element");
    }

    /**
     * Line-count changes have nothing to shift here, so the call is ignored rather than rejected.
     */
    public void addLine(int numberOfLines) {
        // do nothing
    }

    public void removeLine(int numberOfLines) {
        // do nothing
    }

    public Element insert(Element element) {
        if (element.actualStartLineNumber() == 0) {
            return element;
        }
        throw new UnsupportedOperationException("Cannot add to null element");
    }

    @Override
    public void remove(Element element) {
        throw new UnsupportedOperationException("Cannot remove from null element");
    }

    /**
     * Returns itself rather than null, so a loop following next() keeps landing on the tail.
     */
    public Element next() {
        return this;
    }

    public String lineSeparator() {
        return "";
    }

    @Override
    public Element deleteLine(Head head, int lineNumber) {
        throw new UnsupportedOperationException("Cannot delete line on null element");
    }

    /**
     * No element matched before the end, so the tail itself is the not-found result.
     */
    @Override
    public Element find(Criteria criteria, int lineNumber) {
        return this;
    }

    /**
     * Every Tail equals every other Tail, and the constant hashCode below keeps that consistent.
     */
    public boolean equals(Object o) {
        return (o instanceof Tail);
    }

    public int hashCode() {
        return 1;
    }
    
    /**
     * The tail has no markup, so visual and actual offsets map one to one.
     */
    public int actualOffset(int visualOffset) {
        return visualOffset;
    }
    
    public int visualOffset(int actualOffset) {
        return actualOffset;
    }
    
    public String lineAt(int visualLineNumber) {
        return "";
    }
    
    public int lineAtOffset(int offset) {
        return 0;
    }
    
    public int actualLineAtOffset(int actualOffset) {
        return 0;
    }
    
    /**
     * With no line of its own to insert into, the tail hands the head (twice), the line number,
     * the text and newLine to the builder.
     */
    protected void insertLine(Head head, int lineNumber, String insertion, ElementBuilder builder) {
        builder.build(head, head, lineNumber, insertion, newLine);
    }

    public String markupText() {
        return "";
    }
    
    public String visualText() {
        return "";
    }

    public String elementText() {
        return "";
    }

    protected String elementMarkupText() {
        return "";
    }

    protected Line parse(String replacement) {
        throw new UnsupportedOperationException("Cannot parse inside tail");
    }
    
    public int lineCount() {
        return 0;
    }
    
    public int totalActualLineCount() {
        return 0;
    }

    /**
     * Edits reaching the tail change nothing.
     */
    protected void edit(Head head, int visualOffset, int actualOffset, String text, AutoEditAction action,
            int lineNumber, int offsetAtLine) {
    }

    public void execute(Language language, TestListener listener) {
    }
    
    protected void execute(Language language, TestListener listener, int startLineNumber) {
    }

    public void validate(Language language, ValidationListener listener, int actualOffset) {
    }

    public void validateElement(Language language, ValidationListener listener, int visualOffset) {
        throw new UnsupportedOperationException("Cannot parse inside tail");
    }

    protected void open(Head head, Language language, NavigateToAction navigateToAction, int actualOffset) {
    }

    /**
     * The offset summed over earlier elements is the answer once the walk reaches the end. For
     * example, if earlier elements account for 120 characters, the result is 120.
     */
    public int offsetAtLine(int absoluteLineNumber, int accumulatedOffset) {
        return accumulatedOffset;
    }

    public int actualOffsetAtActualLine(int actualLineNumber, int accumulatedOffset) {
        return accumulatedOffset;
    }

    /**
     * As with offsets, the line number accumulated so far is returned unchanged.
     */
    public int actualLineNumber(int visualLineNumber, int accumulatedLineNumber) {
        return accumulatedLineNumber;
    }

    protected void assist(int actualOffset, int lineNumber, QuickAssistAction action, Language language) {
    }

    /**
     * Returns a new empty list on each call, so callers may add to it.
     */
    public <T extends Element> List<T> collect(Class<T> type) {
        return new ArrayList<T>();
    }

    public <T extends Line> List<T> collectAllLines(Class<T> type) {
        return new ArrayList<T>();
    }

    protected void showCompletionOptions(Scenarios scenarios, int columnNumber, int lineNumber,
            ContentAssistAction action) {
    }

    public void extractConcept(Language language, int actualStartLineNumber,
            int actualEndLineNumber, ExtractConceptAction extractConceptAction) {
    }

    /**
     * Merging a specific element into the tail throws, while the two no-argument merge methods
     * below quietly do nothing.
     */
    protected void merge(Element next) {
        throw new UnsupportedOperationException("Merge not supported for Tail");
    }

    protected void mergeNextElement() {
    }

    public void merge() {
    }

    public void process(int absoluteLineNumber, int accumulatedOffset, ElementProcessor processor) {
    }
}
