/*
 * Defines the editor-facing contract of a document line. It covers lengths and offsets in both
 * markup and visual form, the two texts and traversal. It also covers the editor actions of
 * opening, quick assist, completion, rename and smart assist. Actual offsets index the markup,
 * which may carry prefix characters, while visual offsets index the displayed text.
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
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.io.Serializable;

public interface Line extends Serializable {
	
	int length();
	
	int markupLength();
	
	/**
	 * Converts a position in markup to the matching position in displayed text; actualOffset is
	 * the inverse.
	 */
	int visualOffset(int actualOffset);
	
	int actualOffset(int visualOffset);

	String markupText();

	String text();

	void traverse(int lineNumber, ElementProcessor elementProcessor);

	void open(LineAction action, RuntimeLanguage language, int column, Fixtures fixtures);

	void assist(Fixtures fixtures, int vcolumn, QuickAssistAction action, RuntimeLanguage language, ValidationModel validationModel);

	void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action);

	void rename(int startRenameOffset, int endRenameOffset, RenameAction action, Language language, RephrasedSentence newSentence);

	String implementableText(int actualOffset);

	void showSmartAssistOptions(VisualOffset offset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action);
}
