/*
 * Contract for one node in a linked chain of document elements, ended by the shared TAIL. Each
 * element converts between two coordinate systems, actual and visual lines and offsets. It
 * supports structural edits such as insert, deleteActualLine, split and merge. It also hands work
 * to other objects: processing through an ElementProcessor, plus execution, validation, renaming
 * and reference lookup. Elements register ElementLineChangeListeners and are such listeners
 * themselves, so one element can follow line changes in another.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.validation.ValidationModel;

public interface Element extends ElementLineChangeListener {
	Element then(Element next);

	Element next();

	/**
	 * As an interface field, TAIL is implicitly public, static and final, so every implementation
	 * shares one end marker.
	 */
	static Tail TAIL = new Tail();

	/**
	 * Searches the chain for an element that matches criteria at the given actual line.
	 */
	Element findWithActualLineNumber(Criteria criteria, int actualLineNumber);

	int elementActualLineCount();

	int elementVisualLineCount();

	boolean isEmpty();

	int actualStartLineNumber();

	int actualEndLineNumber();

	/**
	 * These converters map actual and visual positions; the two-argument forms take a start offset
	 * as well as a line.
	 */
	int toActualOffset(int startOffset);

	int toActualLineNumber(int startLineNumber);

	int actualLineAtActualOffset(int startOffset);

	int toActualLineNumber(int visualOffset, int startOffset);

	int toVisualLineNumber(int startLineNumber);

	int toVisualLineNumber(int startLineNumber, int startOffset);

	int toVisualOffset(int startOffset);

	/**
	 * Listeners added here get this element's line-change notices; removeElementListener undoes
	 * the registration.
	 */
	void addElementListener(ElementLineChangeListener listener);

	void removeElementListener(ElementLineChangeListener lineLayoutEngine);

	Element insert(Element element);

	/**
	 * Takes the Head of the file so that the deletion can relink the chain from its start.
	 */
	Element deleteActualLine(Head executableFile, int actualCompareStartLineNumber);

	void insertAfter(Element tail);

	void remove(Element tail);

	String visualText();

	String markupText();

	String lineSeparator();

	int visualCharacterCount();

	int totalVisualLineCount();

	String visualLineAt(int line, int column);

	int visualLineAtVisualOffset(int offsetOfViewStart, int line);

	String visualTextRange(int start, int end);

	int visualOffsetAtVisualLine(int line, int offsetOfViewEnd);

	int actualOffsetAtActualLine(int lineNm, int offsetOfViewStart);

	/**
	 * Walks the elements from offset and reports each fragment to the processor's callbacks.
	 */
	void process(int offset, int offsetOfViewStart, ElementProcessor processor);

	/**
	 * Runs this element with the given runtime language, reporting results to testListener.
	 */
	void execute(RuntimeLanguage runtimeLanguage, TestListener testListener,
			ExecutionState executionState);

	Reference referenceAt(Head head, int cursorCharacterCount, RuntimeLanguage runtimeLanguage);

	/**
	 * Reports problems found through the ValidationModel to the listener.
	 */
	void validate(RuntimeLanguage runtimeLanguage, ValidationModel util,
			ValidationListener listener, int i);

	void rename(Head head, int startOffset, int index,
			RenameAction replacePattern, Language lang,
			RephrasedSentence transform);

	<T extends Element> java.util.List<T> collect(Class<T> class1);

	<T extends Line> java.util.List<T> collectAllLines(Class<T> class1);

	void split(int startOffset);

	void merge();

	/**
	 * Checked before autoEdit-style changes to decide whether a key at this visual position may
	 * modify the element.
	 */
	boolean canEditAt(Head head, VisualOffset currentLine, int keyCode, String characters);

	int totalActualLineCount();

	String renameableText(int cursorCharacterCount);

	void executeManually(TestListener testListener, ExecutionState executionState, ExecutionDriver executionDriver, ExecutableElements executableElements);

	void handleAction(ActionType actionType);

	Line lineAtLineNumber(int lineNumber);

	Line lineAt(int offset);

	int toRelativeVisualLineNumber(int startLineNumber);

	/**
	 * Overload of process that starts from a VisualOffset instead of raw offsets.
	 */
	void process(VisualOffset startingOffset, ElementProcessor elementProcessor);

	int visualLineCountAtActualLine(int i);

	void swapBackWithStaticParameters(String methodCallLine, String methodCall);


}
