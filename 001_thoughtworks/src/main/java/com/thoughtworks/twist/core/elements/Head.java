/*
 * Acts as the fixed first node of an element chain: it holds no lines, has empty text and counts
 * zero lines and characters. Most queries, such as text, offsets, line conversions, counts,
 * collection, execution, validation, split and merge, are passed straight to the next element, so
 * callers can start every walk from the head. Operations that would treat the head as content,
 * such as deleting, inserting, parsing, processing, splitting or merging it, throw
 * UnsupportedOperationException. It also holds the Scenario that receives insert(int, String)
 * calls.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.validation.ValidationModel;

public class Head extends AbstractElement {

	/**
	 * Used only by insert(int, String), and stays unset until setScenario is called.
	 */
	private Scenario scenario;
	
	public Head(NewLine newLine) {
		// Start line -1 puts the head before any real line, and its line count is zero.
		super(-1, newLine);
	}

	@Override
	protected void deleteLine(int accumulatedLineNumber, Head head) {
		// Lines can't be deleted from the head because it has none.
		throw new UnsupportedOperationException("Not implemented yet");

	}

	@Override
	public String elementMarkupText() {
		return "";
	}
	
	@Override
	public String elementText() {
		return "";
	}

	@Override
	public String visualText() {
		// The head adds no text, so the visible text starts with the next element.
		return next.visualText();
	}

	@Override
	public String markupText() {
		return next.markupText();
	}

	public void insert(int i, String string) {
		// setScenario must run first, because this passes the call to the stored scenario.
		scenario.insert(i, string);
	}
	
	@Override
	protected void check(Element elementToInsert) {
	}

	@Override
	public int toActualOffset(int relativeVisualOffset) {
		return next.toActualOffset(relativeVisualOffset);
	}

	public int visualLineAtVisualOffset(int relativeOffset) {
		// Begins the line count at zero, because nothing comes before the first real element.
		return next.visualLineAtVisualOffset(relativeOffset, 0);
	}

	@Override
	public int visualOffsetAtVisualLine(int relativeVisualLineNumber, int accumalatedVisualOffset) {
		return next.visualOffsetAtVisualLine(relativeVisualLineNumber, accumalatedVisualOffset);
	}

	@Override
	public int actualOffsetAtActualLine(int lineNumber, int accumalatedActualOffset) {
		return next.actualOffsetAtActualLine(lineNumber, accumalatedActualOffset);
	}

	@Override
	public void process(int accumulatedLineNumber, int accumulatedOffset, ElementProcessor processor) {
		next.process(accumulatedLineNumber, accumulatedOffset, processor);
	}

	@Override
	public int elementActualLineCount() {
		// With zero lines, the head's -1 start line never adds to any total.
		return 0;
	}

	@Override
	public int totalActualLineCount() {
		// Totals come from the real elements, starting with next.
		return next.totalActualLineCount();
	}

	@Override
	public int toVisualOffset(int realOffset) {
		return next.toVisualOffset(realOffset);
	}

	@Override
	public int totalVisualLineCount() {
		return next.totalVisualLineCount();
	}

	@Override
	public void insertAtActualLine(Head head, int lineNumber, String lineToInsert, ElementBuilder builder) {
		// New lines go into real elements and never into the head.
		throw new UnsupportedOperationException("Can't insert line inside head");
	}

	@Override
	protected int elementCharacterCount() {
		// Zero characters keep the head out of every offset sum.
		return 0;
	}

	@Override
	public String visualLineAt(int totalLines, int relativeLineNumber) {
		return next.visualLineAt(toActualLineNumber(totalLines), totalLines);
	}

	
	@Override
	protected void processElement(int accumulatedLineNumber, int accumulatedOffset, ElementProcessor processor) {
		// The public process passes the call to next, so the head's own processElement is never
		// meant to be reached.
		throw new UnsupportedOperationException("Can't process head");
	}

	@Override
	protected Line parse(String replacement) {
		// The head holds no lines, so there is nothing to parse.
		throw new UnsupportedOperationException("Cannot parse inside head");
	}

	@Override
	public void execute(RuntimeLanguage runtime, TestListener listener, ExecutionState context) {
		next.execute(runtime, listener, context);
	}

	@Override
	public void validate(RuntimeLanguage runtime, ValidationModel models, ValidationListener listener, int totalLines) {
		// The protected validateElement throws, while this public validate passes checking along
		// the chain.
		next.validate(runtime, models, listener, totalLines);
	}

	@Override
	protected void validateElement(RuntimeLanguage runtime, ValidationModel models, ValidationListener listener, int totalLines) {
		throw new UnsupportedOperationException("Can't validate head");
	}

	@Override
	public int actualLineAtActualOffset(int actualOffset) {
		return next.actualLineAtActualOffset(actualOffset);
	}

	@Override
	public int toActualLineNumber(int relativeVisualLineNumber, int accumalatedActualLineNumber) {
		return next.toActualLineNumber(relativeVisualLineNumber, accumalatedActualLineNumber);
	}

	@Override
	public <T extends Element> java.util.List<T> collect(Class<T> type) {
		return next.collect(type);
	}

	@Override
	public <T extends Line> java.util.List<T> collectAllLines(Class<T> type) {
		return next.collectAllLines(type);
	}

	@Override
	public Element then(Element newNext) {
		Element nextElement;
		// When the new next is TAIL, the head links to it directly and returns it without running
		// AbstractElement's then. Any other element goes through the inherited linking.
		if(newNext.equals(Element.TAIL)) {
			nextElement = newNext;
			next = newNext;
		} else {
			nextElement = super.then(newNext);
		}
		return nextElement;
		
	}

	@Override
	protected Element split(int splitAtLine, java.util.List<Line> linesToSplit) {
		throw new UnsupportedOperationException("Cannot split a head element");
	}

	@Override
	public void split(int actualLineNumber) {
		// Splitting always happens in a real element, never in the head.
		next.split(actualLineNumber);
	}

	public void rename(int actualOffsetAtU, int currentlineNumber, RenameAction action, Language language, RephrasedSentence parameters) {
		// Passes itself as head so the rename can reach the whole chain.
		next.rename(this, actualOffsetAtU, currentlineNumber, action, language, parameters);
	}

	@Override
	public int toVisualLineNumber(int actualLineNumber) {
		return next.toVisualLineNumber(actualLineNumber);
	}

	@Override
	protected void merge(Element nextToMerge) {
		throw new UnsupportedOperationException("Cannot merge head");
	}

	@Override
	public void merge() {
		// Merging starts with the next element, and the protected merge overrides throw because
		// nothing can merge into the head.
		next.merge();
	}

	@Override
	protected void mergeNextElement() {
		throw new UnsupportedOperationException("Cannot merge head");
	}

	@Override
	public boolean canEditAt(Head head, VisualOffset visualOffset, int visualStartOffset, String newText) {
		return next.canEditAt(head, visualOffset, visualStartOffset, newText);
	}

	@Override
	public void executeManually(TestListener testListener, ExecutionState context, ExecutionDriver driver, ExecutableElements executableElements) {
		next.executeManually(testListener, context, driver, executableElements);
		
	}

	/**
	 * Must be called before insert(int, String) is used.
	 */
	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}

}
