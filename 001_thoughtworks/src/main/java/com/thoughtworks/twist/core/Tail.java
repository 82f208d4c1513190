/*
 * Marks the end of an element chain. next() returns the tail itself; lookups that reach it return
 * the running total they were given or an empty result; operations that would change, split or
 * merge the chain throw UnsupportedOperationException. Offset conversions accept zero
 * (visualLineAtVisualOffset also any negative offset) and otherwise throw IllegalStateException,
 * since the tail holds no text or lines. execute, validate, addLine and removeLine are silent
 * no-ops, so a walk over the chain can call them on the tail without a check.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;

class Tail extends AbstractElement {

	public Tail() {
		super(-1, null);
	}
	
	@Override
	public Element then(Element next) {
		throw new UnsupportedOperationException("Cannot chain null item");
	}

	@Override
	protected Element split(final int lineNumber, final List<Line> newLines) {
		throw new UnsupportedOperationException("Cannot split a tail element");
	}

	@Override
	public void addElementListener(ElementLineChangeListener listener) {
		throw new UnsupportedOperationException("Cannot add listeners to Null element");
	}

	@Override
	public void removeElementListener(ElementLineChangeListener listener) {
		throw new UnsupportedOperationException("Cannot add listeners to Null element");
	}

	@Override
	public void addLine(final int numberOfLines) {
		
	}
	
	@Override
	public void removeLine(final int numberOfLines) {
		
	}
	
	
	
	@Override
	public Element insert(final Element element) {
		if (element.actualStartLineNumber() == 0) {
			return element;
		} else {
			throw new UnsupportedOperationException("Cannot add to null element");
		}
	}

	@Override
	public void remove(Element element) {
		throw new UnsupportedOperationException("Cannot remove from null element");
	}
	
	@Override
	public Element next() {
		// Returning itself keeps a repeated next() walk at the tail instead of reaching null.
		return this;
	}

	@Override
	public String lineSeparator() {
		return "";
	}

	@Override
	public Element deleteActualLine(Head head, final int line) {
		throw new UnsupportedOperationException("Cannot delete line on null element");
	}

	@Override
	public Element findWithActualLineNumber(Criteria criteria, int line) {
		// A search that gets this far ends on the tail rather than null, whatever the criteria.
		return this;
	}

	@Override
	public boolean equals(Object o) {
		// Every Tail equals every other, and the constant hashCode of 1 keeps that consistent.
		return (o instanceof Tail);
	}
	
	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public int toActualOffset(int relativeVisualOffset) {
		if (relativeVisualOffset == 0) {
			return relativeVisualOffset;
		} else {
			throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + relativeVisualOffset);
		}
	}

	@Override
	public int toVisualOffset(int actualOffset) {
		if (actualOffset == 0) {
			return actualOffset;
		} else {
			throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + actualOffset);
		}
	}

	@Override
	public int toRelativeVisualLineNumber(int visualLineNumber) {
		return 0;
	}

	@Override
	public int visualLineAtVisualOffset(int offset, int accumulatedLineNumber) {
		if (offset <= 0) {
			return 0;
		} else {
			throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + offset);
		}
	}

	@Override
	public int actualLineAtActualOffset(int offset) {
		if (offset == 0) {
			return 0;
		} else {
			throw new IllegalStateException("Should not be called with non-zero offsets. Offset was " + offset);
		}
	}

	@Override
	protected void insertAtActualLine(Head head, int lineNumber, String insertion, ElementBuilder builder) {
		// Inserting at the tail builds the new element from the inserted text, passing head in
		// both head slots together with the inherited newLine.
		builder.build(head, head, lineNumber, insertion, newLine);
	}

	@Override
	public String markupText() {
		return "";
	}

	@Override
	public String visualText() {
		return "";
	}

	@Override
	public String elementText() {
		return "";
	}

	@Override
	protected String elementMarkupText() {
		return "";
	}
	
	@Override
	protected Line parse(String replacement) {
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
	public void execute(RuntimeLanguage runtime, TestListener listener, ExecutionState context) {
	}

	@Override
	protected void execute(RuntimeLanguage runtime, TestListener listener, int startLineNumber, ExecutionState context) {
	}

	@Override
	public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int actualOffset) {
	}
	
	@Override
	public void validateElement(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int visualOffset) {
		// Unlike validate above, which does nothing, validating the tail element itself throws.
		throw new UnsupportedOperationException("Cannot parse inside tail");
	}

	@Override
	public int visualOffsetAtVisualLine(final int absoluteLineNumber, final int accumulatedOffset) {
		// The offset accumulated by the elements before the tail is returned unchanged as the
		// final answer.
		return accumulatedOffset;
	}

	@Override
	public int actualOffsetAtActualLine(int actualLineNumber, int accumulatedOffset) {
		throw new UnsupportedOperationException("actualOffsetAtActualLine reached tail");
	}

	@Override
	public int toActualLineNumber(int visualLineNumber, int accumulatedLineNumber) {
		// Likewise the line number summed by earlier elements is the result once the walk reaches
		// the tail.
		return accumulatedLineNumber;
	}

	@Override
	public <T extends Element> List<T> collect(Class<T> type) {
		// A fresh empty list on each call, so callers may add to it.
		return new ArrayList<T>();
	}
	
	@Override
	public <T extends Line> List<T> collectAllLines(Class<T> type) {
		return new ArrayList<T>();
	}
	
	
	
	@Override
	protected void merge(Element next) {	
		// This one-argument merge throws, while merge() and mergeNextElement() below do nothing,
		// so the tail can never be merged with a following element.
		throw new UnsupportedOperationException("Merge not supported for Tail");
	}
	
	@Override
	protected void mergeNextElement() {
	}

	@Override
	public void merge() {
	}

	
	@Override
	public void process(int absoluteLineNumber, int accumulatedOffset,	ElementProcessor processor) {	
	}
	
	@Override
	public String textAtVisualLine(final int visualLineNumber, final int actualLineNumber) {
		if (visualLineNumber == 0) {
			return "";
		}
		throw new UnsupportedOperationException("Unexpected state. Trying to get actual line from Tail: line[" + visualLineNumber + "]");
	}
	
	@Override
	protected String textAtActualLine(final int line) {
		throw new UnsupportedOperationException("Unexpected state. Trying to get actual line from Tail: line[" + line + "]");
	}
	
	@Override
	public int toVisualLineNumber(int actualLineNumber, int relativeLineNumber) {
		throw new UnsupportedOperationException("Unexpected state. Trying to get visual line number from Tail: line[" + actualLineNumber + "]");
	}

	@Override
	protected void executeManually(TestListener testListener, int actualStartLineNumber, ExecutionState state, ExecutionDriver executionDriver, ExecutableElements executableElements) {	
	}

	@Override
	public void executeManually(TestListener testListener,ExecutionState state, ExecutionDriver executionDriver, ExecutableElements executableElements) {
	}
}
