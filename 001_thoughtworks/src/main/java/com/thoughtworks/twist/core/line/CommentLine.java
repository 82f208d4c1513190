/*
 * A line of comment text built from a Sentence, either given directly or parsed by CommentParser.
 * Its plain and markup text are read once and cached; length, equality and hashing use those
 * strings. Offsets and traversal still go to the sentence, and the assist, open, rename and
 * completion requests do nothing.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.validation.ValidationModel;

public class CommentLine implements Line {

	private static final long serialVersionUID = -4575656695808120243L;
	private Sentence sentence;
	private String cachedText;
	private String cachedMarkupText;

	public CommentLine(String text) {
		// The text is parsed into a Sentence, whose text and markup are then cached by the other
		// constructor.
		this(new CommentParser().parse(text));
	}

	public CommentLine(Sentence fragment) {
		sentence = fragment;
		// These are read only here; removeRepeatingMarkup later rewrites just the markup copy, so
		// text() and length() stay as first read.
		cachedText = fragment.text();
		cachedMarkupText = fragment.markupText();
	}

	public int actualOffset(int visualOffset) {
		return sentence.actualOffset(visualOffset);
	}

	public void assist(Fixtures fixtures, int offset, QuickAssistAction assistAction, RuntimeLanguage runtimeLanguage,
			ValidationModel validationModel) {
		
	}

	public int length() {
		return cachedText.length();
	}

	public int markupLength() {
		return cachedMarkupText.length();
	}

	public String markupText() {
		return cachedMarkupText;
	}

	public void open(LineAction openPath, RuntimeLanguage runtimeLanguage, int offset, Fixtures fixtures) {
		
	}

	public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch,
			ContentAssistAction action) {
		
	}

	public void showSmartAssistOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch,
			ContentAssistAction action) {
		
	}

	public String text() {
		return cachedText;
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
		sentence.traverse(offsetAtLine, processor);
	}

	public int visualOffset(int actualOffset) {
		return sentence.visualOffset(actualOffset);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj == null || obj.getClass() != getClass())
			return false;

		CommentLine other = (CommentLine) obj;
		// Only the markup text decides equality, and hashCode uses the same string, so lines with
		// equal markup are equal whatever their sentences.
		return other.cachedMarkupText.equals(cachedMarkupText);
	}

	@Override
	public int hashCode() {
		return cachedMarkupText.hashCode();
	}

	public void rename(int actualOffset, int offset, RenameAction renameAction, Language language, RephrasedSentence parameter) {
		 
	}

	public String implementableText(int offset) {
		// Comment lines offer no implementable text.
		return "";
	}

	public void removeRepeatingMarkup(final String markup) {
		// One backslash escapes a one-character marker such as * so it matches literally. With
		// "*", "*bold* *more*" becomes "*bold more*": the closing marker, the following spaces or
		// tabs and the reopening marker are replaced by the last space or tab matched, and "**"
		// with nothing between vanishes.
		cachedMarkupText = cachedMarkupText.replaceAll("\\" + markup + "([\t ])*" + "\\" + markup, "$1");
	}
}
