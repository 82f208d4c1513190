/*
 * Base for elements kept in the markup but never shown: they have empty text and zero visual
 * lines. Line and offset conversions step past them. Actual positions grow by this element's
 * markup length plus one line separator, or by its actual line count, while visual positions stay
 * the same. Subclasses supply widgetStrings and fragments of type T. New lines are always built by
 * the builder as separate elements, and asking for the text of one of these lines throws.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.Line;

public abstract class InvisibleElement<T> extends AbstractElement {
	
	public InvisibleElement(int elementStartLineNumber, NewLine newLine) {
		super(elementStartLineNumber, newLine);
	}
	
	public abstract java.util.List<String> widgetStrings();
	public abstract java.util.List<T> fragments();

	@Override
	public String elementText() {
		return "";
	}

	@Override
	public int elementVisualLineCount() {
		return 0;
	}

	@Override
	public void execute(RuntimeLanguage runtime, TestListener listener, ExecutionState context) {
		next.execute(runtime, listener, context);
	}
	
	@Override
	public void insertAtActualLine(Head head, int lineNumber, String lineToInsert, ElementBuilder builder) {
		// An invisible element can't hold typed lines, so the builder always builds a new element.
		// parse throws for the same reason.
		builder.build(head, this, lineNumber, lineToInsert, newLine);
	}
	
	@Override
	protected boolean isVisualOffsetWithinElement(int relativeVisualOffset) {
		// No visual offset can fall inside this element, because it shows nothing.
		return false;
	}
	
	@Override
	protected Line parse(String replacement) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String textAtActualLine(int lineNumber) {
		// Throws if something tries to display one of its lines.
		throw new UnsupportedOperationException("Trying to display invisible element line in editor, at line [" + lineNumber+ "]");
	}
	
	@Override
	public int toActualLineNumber(int relativeVisualLineNumber, int accumalatedActualLineNumber) {
		// Adds this element's actual lines to the running total. For example, with 2 lines and an
		// accumulated 10, the next element receives 12.
		return next.toActualLineNumber(relativeVisualLineNumber, accumalatedActualLineNumber + elementActualLineCount());
	}

	@Override
	public int toActualOffset(int relativeVisualOffset) {
		// Adds back the markup this element hides. For example, markup of length 3, a separator of
		// length 1 and a next result of 20 give 24.
		return next.toActualOffset(relativeVisualOffset) + elementMarkupText().length() + lineSeparatorLength();
	}
	
	@Override
	public int totalVisualLineCount() {
		return next.totalVisualLineCount();
	}
	
	@Override
	public int toVisualLineNumber(int actualLineNumber, int accumalatedVisualLineNumber) {
		// Any actual line inside this element maps to the visual line where the following content
		// begins.
		if(isLineWithinElement(actualLineNumber)) {
			return accumalatedVisualLineNumber;
		}
		// Adding its visual line count adds zero here, so the running total is unchanged.
		return next.toVisualLineNumber(actualLineNumber, accumalatedVisualLineNumber + elementVisualLineCount());
	}
	
	@Override
	public int toVisualOffset(int realOffset) {
		if(isActualOffsetWithinElement(realOffset)) {
			// Any actual offset inside this element maps to visual offset zero.
			return "".length();
		}
		// Removes this element's markup and separator lengths before passing the offset on, the
		// reverse of toActualOffset.
		return next.toVisualOffset(realOffset - elementMarkupText().length() - lineSeparatorLength());
	}

	@Override
	public int visualLineAtVisualOffset(int relativeOffset, int accumalatedLineNumber) {
		int nextVisualLine = next.visualLineAtVisualOffset(relativeOffset, accumalatedLineNumber);
		return nextVisualLine;
	}
	
	@Override
	public String visualText() {
		return next.visualText();
	}

	@Override
	public int visualOffsetAtVisualLine(int relativeVisualLineNumber, int accumalatedVisualOffset) {
		return next.visualOffsetAtVisualLine(relativeVisualLineNumber, accumalatedVisualOffset);
	}

	@Override
	protected Element split(int splitAtLine, java.util.List<Line> linesToSplit) {
		return null;
	}
	
}
