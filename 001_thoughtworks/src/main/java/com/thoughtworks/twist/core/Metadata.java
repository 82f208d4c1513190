/*
 * Models a metadata line as a parsed Sentence of KeyValue fragments separated by Comma fragments,
 * and answers the Line methods from that sentence. getProperty and saveProperty find a property by
 * key through property(). saveProperty edits the sentence in place and then invalidates it.
 * Lengths, offsets and texts are delegated to the sentence, while the editor actions do nothing.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Comma;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.KeyValue;
import com.thoughtworks.twist.core.parser.MetadataParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.validation.ValidationModel;

/**
 * A "Metadata:" line: comma-separated key=value properties, e.g. "Metadata:Concept=Log in as
 * <user>". It is never shown, so it offers nothing to the editor.
 */
public class Metadata implements Line {

	private static final long serialVersionUID = 1L;
	private final Sentence sentence;

	/**
	 * This delegates to the Sentence constructor, so both constructors leave only the parsed
	 * sentence as state.
	 */
	public Metadata(String text) {
		this(new MetadataParser().parse(text));
	}

	public Metadata(Sentence sentence) {
		this.sentence = sentence;
	}

	/**
	 * Null when no property has the key.
	 */
	public String getProperty(String key) {
		KeyValue property = property(key);
		return property == null ? null : property.getValue();
	}

	/**
	 * Replaces the value of the property, or appends the property when the line has none of that
	 * key.
	 */
	public void saveProperty(String key, String value) {
		KeyValue property = property(key);
		if (property != null) {
			property.setValue(value);
		} else {
			// A Comma goes before the new KeyValue only if the sentence already holds a property,
			// so a line with no properties gets no leading comma.
			if (!sentence.collect(KeyValue.class).isEmpty()) sentence.then(new Comma());
			sentence.then(new KeyValue(key, value));
		}
		sentence.invalidate();
	}

	/**
	 * Scans the properties in order and returns the first one whose isProperty(key) matches. When
	 * a key appears twice, the later ones are neither read nor updated.
	 */
	private KeyValue property(String key) {
		for (KeyValue keyValue : sentence.collect(KeyValue.class)) {
			if (keyValue.isProperty(key)) return keyValue;
		}
		return null;
	}

	public int length() {
		return sentence.length();
	}

	public int markupLength() {
		return sentence.markupLength();
	}

	public int visualOffset(int actualOffset) {
		return sentence.visualOffset(actualOffset);
	}

	public int actualOffset(int visualOffset) {
		return sentence.actualOffset(visualOffset);
	}

	public String markupText() {
		return sentence.markupText();
	}

	public String text() {
		return sentence.text();
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
	}

	public void open(LineAction action, RuntimeLanguage runtime, int column, Fixtures fixtures) {
	}

	public void assist(Fixtures fixtures, int column, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
	}

	public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch match,
			ContentAssistAction action) {
	}

	public void rename(int startRenameOffset, int endRenameOffset, RenameAction action, Language language, RephrasedSentence newSentence) {
	}

	/**
	 * No part of this line names a step to implement, so the text is empty at every offset.
	 */
	public String implementableText(int actualOffset) {
		return "";
	}

	public void showSmartAssistOptions(VisualOffset offset, Fixtures fixtures, Language language, ContentAssistMatch match,
			ContentAssistAction action) {
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and the hash both come from the markup text, so two lines written alike are
		// equal even when parsed separately, and hashCode stays consistent with equals.
		return obj instanceof Metadata && ((Metadata) obj).markupText().equals(markupText());
	}

	@Override
	public int hashCode() {
		return markupText().hashCode();
	}
}
