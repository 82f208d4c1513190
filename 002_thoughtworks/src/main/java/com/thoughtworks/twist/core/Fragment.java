/*
 * Contract for one piece of a parsed line. Pieces are joined with then, so that text, markup,
 * lengths, offsets and traversal can be computed along the chain. It extends Line with chaining,
 * collection of pieces by type and offset conversions that carry a line number and an accumulated
 * offset.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.parser.FragmentList;

public interface Fragment extends Line {
	/**
	 * A single shared NullFragment instance, created when the interface is initialised.
	 */
	Fragment NULL_FRAGMENT = new NullFragment();

	/**
	 * Appends a fragment to this one to build the chain.
	 */
	Fragment then(Fragment fragment);

	<T> java.util.List<T> collect(Class<T> clazz);

	<T> java.util.List<T> collect(Class<T> clazz, java.util.List<T> list);

	String text();

	String markupText();

	/**
	 * Unlike the one-argument actualOffset from Line, this form also takes the line number and the
	 * offset accumulated from earlier text.
	 */
	int actualOffset(int offset, int lineNumber, int accumalatedOffset);

	int fragmentLength();

	int fragmentMarkupLength();

	int visualOffset(int offset, int lineNumber, int accumulatedOffset);

	/**
	 * FragmentList processing receives the list being built plus a second fragment; EndQuote, for
	 * example, uses this hook to add a parameter.
	 */
	void process(FragmentList currentList, Fragment bound);

	String transform(TextOperation toUpperCase);

	int offsetTill(int offset);

	/**
	 * Overloads measure the offset up to a raw offset or up to a given stop fragment, optionally
	 * starting from an index.
	 */
	int offsetTill(Fragment stop);

	int offsetTill(Fragment stop, int index);

	int length();

	int markupLength();

	int visualOffset(int offset);

	int actualOffset(int visualOffset);

	void traverse(int offset, ElementProcessor processor);

	void edit(int start, int endText, String insertText, AutoEditAction action, boolean endDelete, int actualOffsetAtLine);

	void open(NavigateToAction navigateToAction, Language language, int offsetInLine, Fixtures fixtures);

	void referenceAt(ReferenceAt referenceAt, Language language, int offsetInLine, Fixtures fixtures);

	void assist(Fixtures fixtures, int actualOffset, QuickAssistAction action, Language language);

	<T> void addToCollect(Class<T> clazz, java.util.List<T> list);

	void showCompletionOptions(Scenarios scenarios, int actualOffset, ContentAssistAction action, Fixtures fixtures, int lineNumber);
}
