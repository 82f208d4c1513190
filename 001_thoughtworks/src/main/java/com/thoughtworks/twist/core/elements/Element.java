/*
 * Defines the contract for nodes in a singly linked chain of document elements that runs from a
 * Head to the shared TAIL. Positions come in two forms: actual ones, counted in the stored markup,
 * and visual ones, counted in the shown text, where some elements take up no visual lines. Many
 * queries take an accumulated value and pass along the chain with a running total until the
 * element holding the position answers. Editing operations such as insert, delete, split and merge
 * change the links between elements.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.validation.ValidationModel;

public interface Element extends ElementLineChangeListener {
	
	/**
	 * One sentinel instance ends every chain, and Head compares against it with equals.
	 */
	public Tail TAIL = new Tail();

	/**
	 * Sets the element that follows this one.
	 */
	public Element then(Element newNext);

	public Element next();

	/**
	 * Returns the element that the given Criteria accepts for the line number.
	 */
	public Element findWithActualLineNumber(Criteria criteria, int lineNumber);

	public int elementActualLineCount();
	
	public int elementVisualLineCount();

	public boolean isEmpty();

	public int actualStartLineNumber();
	
	public int actualEndLineNumber();

	public int toActualOffset(int relativeVisualOffset);

	public int toActualLineNumber(int relativeVisualLineNumber);
	
	public int actualLineAtActualOffset(int actualOffset);

	/**
	 * The accumulated argument carries the actual lines counted before this element.
	 * InvisibleElement adds its own line count to it before passing it on.
	 */
	public int toActualLineNumber(int relativeVisualLineNumber, int accumalatedActualLineNumber);

	public int toVisualLineNumber(int actualLineNumber);

	/**
	 * The accumulated argument is the visual line where this element begins.
	 */
	public int toVisualLineNumber(int actualLineNumber, int accumalatedVisualLineNumber);

	public int toVisualOffset(int realOffset);

	public void addElementListener(ElementLineChangeListener listener);

	public void removeElementListener(ElementLineChangeListener listener);

	public Element insert(Element elementToInsert);

	/**
	 * head is passed so the chain can be relinked from its start when an element is removed.
	 */
	public Element deleteActualLine(Head head, int lineNumber);

	public void insertAfter(Element elementToInsert);

	public void remove(Element head);

	public String visualText();
	
	public String markupText();

	String lineSeparator();

	public int visualCharacterCount();

	public int totalVisualLineCount();

	public String visualLineAt(int totalLines, int relativeLineNumber);

	public int visualLineAtVisualOffset(int relativeOffset, int accumalatedLineNumber);
	
	public String visualTextRange(int start, int end);

	public int visualOffsetAtVisualLine(int relativeVisualLineNumber, int accumalatedVisualOffset);

	public int actualOffsetAtActualLine(int lineNumber, int accumalatedActualOffset);
	
	/**
	 * Walks the chain and reports each piece to the processor with its running line number and
	 * offset.
	 */
	public void process(int accumulatedLineNumber, int accumulatedOffset, ElementProcessor processor);

	public void execute(RuntimeLanguage runtime, TestListener listener, ExecutionState context);

	public Reference referenceAt(Head head, int accumulatedLineNumber, RuntimeLanguage language);

	public void validate(RuntimeLanguage runtime, ValidationModel models, ValidationListener listener, int totalLines);
	
	/**
	 * head lets a rename reach elements outside the one where the rename starts.
	 */
	public void rename(Head head, int actualOffsetAtU, int currentlineNumber, RenameAction action, Language language, RephrasedSentence parameters);

	public <T extends Element> java.util.List<T> collect(Class<T> type);

	public <T extends Line> java.util.List<T> collectAllLines(Class<T> type);

	/**
	 * Breaks this element in two at the given actual line, and merge joins adjacent elements.
	 */
	public void split(int splitAtLine);

	public void merge();

	/**
	 * Decides whether the edit at visualOffset may go ahead.
	 */
	public boolean canEditAt(Head head, VisualOffset visualOffset, int visualStartOffset, String newText);

	public int totalActualLineCount();

	public String renameableText(int actualLineNumber);

	public void executeManually(TestListener testListener, ExecutionState context, ExecutionDriver driver, ExecutableElements executableElements);

	public void handleAction(ActionType actionType);

	/**
	 * lineAtLineNumber takes an actual line number, and lineAt takes a visual one.
	 */
	public Line lineAtLineNumber(int actualLineNumber);
	
	public Line lineAt(int visualLineNumber);
	
	public int toRelativeVisualLineNumber(int visualLineNumber);

	public void process(VisualOffset visualOffset, ElementProcessor processor);

	public int visualLineCountAtActualLine(int actualLineNumber);

	public void swapBackWithStaticParameters(String variableName,String staticData);
}
