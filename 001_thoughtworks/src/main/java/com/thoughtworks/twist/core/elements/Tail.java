/*
 * Marks the end of an element chain as an empty element: its markup, visual and element text are
 * empty strings and both line counts are 0. Walks that carry a running total, such as
 * visualOffsetAtVisualLine and toActualLineNumber, hand that total back unchanged. Execute,
 * validate and the no-argument merge do nothing. Chaining, splitting, listeners, removal, line
 * deletion and parsing throw UnsupportedOperationException. Offset conversions accept only zero,
 * or any non-positive offset in visualLineAtVisualOffset.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;

public class Tail extends AbstractElement {
	public Tail() {
		super(-1, null);
	}

	/**
	 * Throws for every argument, so nothing can be chained after the tail.
	 */
	public Element then(Element then) {
		throw new UnsupportedOperationException("Cannot chain null item");
	}

	@Override
	protected Element split(int actualOffset, List<Line> newLines) {
		throw new UnsupportedOperationException("Cannot split a tail element");
	}

	public void addElementListener(ElementLineChangeListener listener) {
		throw new UnsupportedOperationException("Cannot add listeners to Null element");
	}

	public void removeElementListener(ElementLineChangeListener listener) {
		throw new UnsupportedOperationException("Cannot add listeners to Null element");
	}

	/**
	 * Line bookkeeping is silently ignored here, unlike the listener methods above, which throw.
	 */
	public void addLine(int line){
	}

	public void removeLine(int line){
	}

	public Element insert(Element element) {
		if (element.actualStartLineNumber()==0) {
			return element;
		}else {
			throw new UnsupportedOperationException("Cannot add to null element");
		}
	}

	public void remove(Element element) {
		throw new UnsupportedOperationException("Cannot remove from null element");
	}

	/**
	 * Returns itself rather than null, so a loop over next() must stop on a Tail, not on null.
	 */
	public Element next() { return this; }

	public String lineSeparator() {
		return "";
	}

	public Element deleteActualLine(Head head, int lineNumber) {
		throw new UnsupportedOperationException("Cannot delete line on null element");
	}

	/**
	 * Any search that reaches the tail yields the tail itself, whatever the criteria and line
	 * number.
	 */
	public Element findWithActualLineNumber(Criteria criteria, int actualLineNumber) {
		return this;
	}

	/**
	 * All Tail instances are equal to one another; the constant hash 1 keeps hashCode consistent
	 * with that.
	 */
	public boolean equals(Object obj) {
		return obj instanceof Tail;
	}

	public int hashCode() {
		return 1;
	}

	public int toActualOffset(int relativeOffset) {
		// Zero is the only offset inside an empty element: toActualOffset(0) returns 0, while
		// toActualOffset(3) throws IllegalStateException.
		if (relativeOffset == 0) return relativeOffset;
		throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + relativeOffset);
	}

	public int toVisualOffset(int currentOffset) {
		if (currentOffset == 0) return currentOffset;
		throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + currentOffset);
	}

	public int toRelativeVisualLineNumber(int absoluteLineNumber) {
		return 0;
	}

	public int visualLineAtVisualOffset(int offset, int accumulatedLineNumbers) {
		if (offset <= 0) return 0;
		throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + offset);
	}

	public int actualLineAtActualOffset(int offset) {
		if (offset == 0) {
			return 0;
		}else {
			throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + offset);
		}
	}

	public void insertAtActualLine(Head head, int lineNumber, String text, ElementBuilder elementBuilder) {
		// Passes head for both of the builder's first two arguments, together with the inherited
		// newLine value.
		elementBuilder.build(head, head, lineNumber, text, newLine);
	}

	public String markupText() {
		return "";
	}

	public String visualText() {
		return "";
	}

	@Override
	public String elementText() {
		return "";
	}

	@Override
	public String elementMarkupText() {
		return "";
	}

	@Override
	protected Line parse(String currentTextAtCursor) {
		throw new UnsupportedOperationException("Cannot parse inside tail");
	}

	@Override
	public int totalVisualLineCount() {
		return 0;
	}

	@Override
	public int totalActualLineCount() {
		return 0;
	}

	@Override
	public void execute(RuntimeLanguage runtime, TestListener componentFixture, ExecutionState executionState) {
	}

	@Override
	protected void execute(RuntimeLanguage runtime, TestListener componentFixture, int startLineNumber,
			ExecutionState executionState) {
	}

	@Override
	public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener,
			int currentLineNumber) {
	}

	@Override
	public void validateElement(RuntimeLanguage runtime, ValidationModel validationModel,
			ValidationListener listener, int startLineNumber) {
		throw new UnsupportedOperationException("Cannot parse inside tail");
	}

	@Override
	public int visualOffsetAtVisualLine(int lineNumber, int accumulatedOffset) {
		// The tail adds no offset, so the accumulated value comes back as is: an accumulated 42
		// returns 42.
		return accumulatedOffset;
	}

	@Override
	public int actualOffsetAtActualLine(int lineNumber, int accumulatedOffset) {
		// Unlike visualOffsetAtVisualLine, the actual-line lookup treats reaching the tail as an
		// error.
		throw new UnsupportedOperationException("actualOffsetAtActualLine reached tail");
	}

	@Override
	public int toActualLineNumber(int lineNumber, int accumulatedLineNumber) {
		// Returns the line number accumulated so far unchanged, since the tail adds no lines.
		return accumulatedLineNumber;
	}

	@Override
	public <T extends Element> List<T> collect(Class<T> typeClass) {
		// A fresh empty ArrayList on each call, so callers may add to the result.
		return new ArrayList<T>();
	}

	@Override
	public <T extends Line> List<T> collectAllLines(Class<T> filter) {
		return new ArrayList<T>();
	}
	@Override
    protected void merge(Element nextAfterItem) {
		throw new UnsupportedOperationException("Merge not supported for Tail");
	}

	/**
	 * Nothing follows the tail, so both no-argument merge hooks do nothing, while merge(Element)
	 * throws.
	 */
	@Override
	protected void mergeNextElement() {
	}

	@Override
	public void merge() {
	}

	@Override
	public void process(int visualOffset, int totalVisualLineOffset, ElementProcessor processor) {
	}

	@Override
	public String textAtVisualLine(int lineNumber, int actualLineNumber) {
		if (lineNumber == 0) return "";
		throw new UnsupportedOperationException("Unexpected state. Trying to get actual line from Tail: line[" + lineNumber + "]");
	}

	@Override
	protected String textAtActualLine(int actualLineNumber) {
		throw new UnsupportedOperationException("Unexpected state. Trying to get actual line from Tail: line[" + actualLineNumber + "]");
	}
	@Override
	public int toVisualLineNumber(int actualLineNumber, int accumulatedLineNumber) {
		throw new UnsupportedOperationException("Unexpected state. Trying to get visual line number from Tail: line[" + actualLineNumber + "]");
	}

	@Override
	protected void executeManually(TestListener testListener, int startLineNumber, ExecutionState executionState,
			ExecutionDriver executionDriver, ExecutableElements executableElements) {
	}

	@Override
	public void executeManually(TestListener testListener, ExecutionState executionState,
			ExecutionDriver executionDriver, ExecutableElements executables) {
	}

	@Override
	public void swapBackWithStaticParameters(String tableColumnHeader, String staticValue) {
	}
}
