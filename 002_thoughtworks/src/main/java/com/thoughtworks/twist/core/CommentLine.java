/*
 * One comment line held as a parsed fragment chain. Text and markup text are computed once at
 * construction and cached. Length, markup length, equality and hashing read the cache. Offset
 * conversion, editing, assist, navigation, reference lookup and traversal delegate to the
 * fragment, and rename does nothing.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

public class CommentLine implements Line {

	private static final long serialVersionUID = -4575656695808120243L;

	private Fragment fragment;

	/**
	 * fragment is assigned only in the constructor, so these caches stay in step with it for the
	 * life of the line.
	 */
	private String cachedText;

	private String cachedMarkupText;

	/**
	 * Parses raw text with CommentParser and then caches as the other constructor does.
	 */
	public CommentLine(String line) {
		this(new CommentParser().parse(line));
	}

	public CommentLine(Fragment parse) {
		this.fragment = parse;
		cachedText = fragment.text();
		cachedMarkupText = fragment.markupText();
	}

	public int actualOffset(int offsetInLine) {
		// Maps a visual position in the line to its position in the markup text via the fragment
		// walk.
		return fragment.actualOffset(offsetInLine);
	}

	public <T> void addToCollect(Class<T> clazz, java.util.List<T> result) {
		fragment.addToCollect(clazz, result);
	}

	public void assist(final Fixtures fixtures,
			final int actualOffsetInLine, final QuickAssistAction action, final Language language) {
		fragment.assist(fixtures, actualOffsetInLine, action, language);
	}

	public void edit(int length, int offset,
			String displayChar, AutoEditAction action, boolean newLine, int offsetAtLineStart) {
		fragment.edit(length, offset, displayChar, action, newLine, offsetAtLineStart);
	}

	/**
	 * Visible length comes from the cached plain text, so it costs no fragment walk.
	 */
	public int length() {
		return cachedText.length();
	}

	public int markupLength() {
		// Markup length counts the markup characters that text() leaves out.
		return cachedMarkupText.length();
	}

	public String markupText() {
		return cachedMarkupText;
	}

	public String text() {
		return cachedText;
	}
	
	public void open(NavigateToAction navigateToAction, Language language
			, int offsetInLine, final Fixtures fixtures) {
		fragment.open(navigateToAction, language, offsetInLine, fixtures);
	}

	public void referenceAt(ReferenceAt referenceAt, Language language, int actualOffsetInLine, Fixtures fixtures) {
		fragment.referenceAt(referenceAt, language, actualOffsetInLine, fixtures);
	}
	
	public void showCompletionOptions(Scenarios scenarios, final int actualOffsetInLine, ContentAssistAction action, Fixtures fixtures, int workflowTitleLineNumber) {
		fragment.showCompletionOptions(scenarios, actualOffsetInLine, action, fixtures, workflowTitleLineNumber);
	}
	
	public void traverse(int offsetAtLine, ElementProcessor processor) {
		fragment.traverse(offsetAtLine, processor);
	}

	public int visualOffset(int actualOffsetInLine) {
		return fragment.visualOffset(actualOffsetInLine);
	}

	public boolean equals(Object obj) {
		if(obj == this) return true;
		if(obj == null || obj.getClass() != getClass()) return false;
		
		final CommentLine commentLine = (CommentLine) obj;
		// Lines are equal when their markup text matches, even if they were parsed into different
		// fragments; hashCode uses the same string, so the two stay consistent.
		return commentLine.cachedMarkupText.equals(cachedMarkupText);
	}

	public int hashCode() {
		return cachedMarkupText.hashCode();
	}

	public void rename(int actualOffsetInLine, int originalActualOffsetInLine,
			RenameAction renameAction, Language language,
			ParametersForRephrase parameter) {
	}

}
