/*
 * A serialisable contract for a line of scenario text or one piece of it. It covers lengths and
 * text in plain and markup form, conversion between visual and actual offsets, and traversal by an
 * ElementProcessor. It also covers editor actions that take an offset within the line: edit, open,
 * reference lookup, quick assist, completion and rename.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

import java.io.Serializable;

public interface Line extends Serializable {
	int length();

	int markupLength();

	/**
	 * Offsets convert between positions in plain text and positions in markup text. Heading, for
	 * example, maps plain offset 0 to just past its "h1." prefix.
	 */
	int visualOffset(int offset);

	int actualOffset(int offset);

	String markupText();

	String text();

	void traverse(int offset, ElementProcessor processor);

	void edit(int start, int endText, String insertText, AutoEditAction action, boolean maxCharCount, int actualOffsetAtLine);

	void open(NavigateToAction navigateToAction, Language language, int offsetInLine, Fixtures fixtures);

	void referenceAt(ReferenceAt referenceAt, Language language, int offsetInLine, Fixtures fixtures);

	void assist(Fixtures fixtures, int actualOffset, QuickAssistAction action, Language language);

	<T> void addToCollect(Class<T> clazz, java.util.List<T> list);

	void showCompletionOptions(Scenarios scenarios, int actualOffset, ContentAssistAction action, Fixtures fixtures, int lineNumber);

	void rename(int offsetInLine, int fragmentAt, RenameAction renameAction, Language language, ParametersForRephrase parametersForRephrase);
}
