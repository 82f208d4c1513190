/*
 * A sentinel element at the start of an element chain. It has no text or markup of its own and
 * forwards queries, edits, execution, validation and refactoring to the next element. The
 * protected per-element hooks, such as parsing, splitting, merging, validating, opening or editing
 * the head itself, throw UnsupportedOperationException. Callers must therefore enter through the
 * public methods, which delegate. Inserting at offset zero builds a new element straight after the
 * head; any other insertion travels down the chain with this head passed along.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

public class Head extends AbstractElement {
	public Head(NewLine newLine) {
		super(-1, newLine);
	}

	@Override
	protected void deleteLine(int actualLineNumber, Head head) {
		// Deleting a line is never done on the head itself.
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	protected String elementMarkupText() {
		// Empty markup and text mean the head adds nothing when the chain's text is concatenated.
		return "";
	}

	@Override
	public String elementText() {
		return "";
	}

	@Override
	public String visualText() {
		return next.visualText();
	}

	@Override
	public String markupText() {
		return next.markupText();
	}

	public void insert(int actualOffsetAtActualLine, String keyPressed) {
		// At offset 0 a new element is built with the head as both the chain head and the element
		// to insert after. Any other offset is handed to the next element.
		if(isFirstLine(actualOffsetAtActualLine)) {
			elementBuilder.build(this, this, actualOffsetAtActualLine, keyPressed, newLine);
		} else {
			next.insert(this, actualOffsetAtActualLine, keyPressed);
		}
	}

	private boolean isFirstLine(int actualLineNumber) {
		// insert passes an offset here, and only the value 0 counts as the first line.
		if(actualLineNumber == 0) return true;
		return false;
	}

	@Override
	public void insert(Head head, int actualOffsetAtActualLine, String keyPressed) {
		next.insert(head, actualOffsetAtActualLine, keyPressed);
	}

	@Override
	protected void check(Element current) {
	}

	protected void replaceLine(int actualLineNumber, String markupText) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public int actualOffset(int visualOffset) {
		return next.actualOffset(visualOffset);
	}

	public int lineAtOffset(int symbolIndex) {
		return next.lineAtOffset(symbolIndex);
	}

	@Override
	public int offsetAtLine(int actualLineNumber, int accumulatedOffset) {
		return next.offsetAtLine(actualLineNumber, accumulatedOffset);
	}

	@Override
	public int actualOffsetAtActualLine(int offsetInLine, int actualLineNumber) {
		return next.actualOffsetAtActualLine(offsetInLine, actualLineNumber);
	}

	public void process(int actualOffset, int accumulatedOffset, ElementProcessor processor) {
		next.process(actualOffset, accumulatedOffset, processor);
	}

	public int actualLineCount() {
		// A fixed 1, not derived from the chain. totalActualLineCount and lineCount ask the next
		// element instead.
		return 1;
	}

	public int totalActualLineCount() {
		return next.totalActualLineCount();
	}

	@Override
	public int visualOffset(int actualOffset) {
		return next.visualOffset(actualOffset);
	}

	public int lineCount() {
		return next.lineCount();
	}

	@Override
	protected void insertLine(Head head, int actualOffset, String keyPressed, ElementBuilder elementBuilder) {
		// New lines never go inside the head. The public insert builds them after it instead.
		throw new UnsupportedOperationException("Can't insert line inside head");
	}

	protected int elementLength() {
		// Zero length and zero offset keep the head from shifting any offset summed along the
		// chain.
		return 0;
	}

	protected int offsetUpto(int actualLineNumber) {
		return 0;
	}

	public String lineAt(int actualLineNumber) {
		// The number first goes through the single-argument actualLineNumber, and then the next
		// element looks up the line.
		return next.lineAt(actualLineNumber(actualLineNumber));
	}

	protected void processElement(int actualLineNumber, int actualOffset, ElementProcessor processor) {
		throw new UnsupportedOperationException("Can't process head");
	}

	@Override
	protected Line parse(String markupText) {
		throw new UnsupportedOperationException("Cannot parse inside head");
	}

	@Override
	public void autoEdit(Head head, int actualOffset, String text, AutoEditAction action) {
		next.autoEdit(head, actualOffset, text, action);
	}

	@Override
	protected void edit(Head head, int visualOffset, int actualOffset, String insertText, AutoEditAction action, int actualLineNumber, int accumulatedLength) {
		// Auto edit reaches the chain through autoEdit, which forwards. This per-element hook is
		// never valid for the head.
		throw new UnsupportedOperationException("Can't perform auto edit in head");
	}

	@Override
	public void execute(Language language, TestListener listener) {
		next.execute(language, listener);
	}

	@Override
	public void validate(Language language, ValidationListener listener, int accumulatedActualLineCount) {
		next.validate(language, listener, accumulatedActualLineCount);
	}

	@Override
	protected void validateElement(Language language, ValidationListener listener, int actualLineNumber) {
		throw new UnsupportedOperationException("Can't validate head");
	}

	@Override
	protected void open(Head head, Language language, NavigateToAction navigateToAction, int actualLineNumber) {
		throw new UnsupportedOperationException("Can't open head");
	}

	public int actualLineAtOffset(int offset) {
		return next.actualLineAtOffset(offset);
	}

	@Override
	public int actualLineNumber(int actualLineNumber, int offsetInLine) {
		return next.actualLineNumber(actualLineNumber, offsetInLine);
	}

	@Override
	protected void assist(int offsetInLine, int lineStart, QuickAssistAction action, Language language) {
		throw new UnsupportedOperationException("Can't perform quick assist inside head");
	}

	@Override
	protected void showCompletionOptions(Scenarios scenarios, int offsetInLine, int actualLineNumber, ContentAssistAction action) {
		throw new UnsupportedOperationException("Can't suggest for head");
	}

	@Override
	public <T extends Element> java.util.List<T> collect(Class<T> clazz) {
		// Collection starts from the next element, so the head itself is never included.
		return next.collect(clazz);
	}

	@Override
	public <T extends Line> java.util.List<T> collectAllLines(Class<T> clazz) {
		java.util.List<T> lines = next.collectAllLines(clazz);
		return lines;
	}

	@Override
	public Element then(Element element) {
		Element retval = element;
		// A Tail is recognised by equals against a fresh instance, so this branch depends on
		// Tail's equals.
		if (element.equals(new Tail())) {
			// Linking a Tail directly replaces whatever followed the head, unlinking any elements
			// that were there.
			next = element;
		} else {
			// Any other element goes through the inherited chaining. Its return value is passed
			// back instead of the element given.
			retval = super.then(element);
		}
		return retval;
	}

	@Override
	protected Element split(int actualLineNumber, java.util.List<Line> accumulated) {
		throw new UnsupportedOperationException("Cannot split a head element");
	}

	@Override
	public void split(int actualLineNumber) {
		// The public split forwards to the chain, while the protected split overload on the head
		// throws.
		next.split(actualLineNumber);
	}

	@Override
	public void rename(int offsetInLine, int fragmentAt, RenameAction renameAction, Language language, ParametersForRephrase parametersForRephrase) {
		next.rename(offsetInLine, fragmentAt, renameAction, language, parametersForRephrase);
	}

	@Override
	public int visualLineNumber(int actualLineNumber) {
		return next.visualLineNumber(actualLineNumber);
    }
    
    @Override
    protected void merge(Element scenario) {
        throw new UnsupportedOperationException("Cannot merge head");
    }

    @Override
    public void merge() {
        // The public merge forwards to the chain; the protected merge hooks on the head throw.
        next.merge();
    }

    @Override
    protected void mergeNextElement() {
        throw new UnsupportedOperationException("Cannot merge head");
	}

	@Override
	public void extractConcept(Language language, int selectionStart, int selectionEnd, ExtractConceptAction extractConceptAction) {
		next.extractConcept(language, selectionStart, selectionEnd, extractConceptAction);
	}

	@Override
	public boolean canEditAt(int offsetInLine, int fragmentAt, String text) {
		return next.canEditAt(offsetInLine, fragmentAt, text);
	}
}
