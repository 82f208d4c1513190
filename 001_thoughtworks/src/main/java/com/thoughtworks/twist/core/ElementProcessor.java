/*
 * Callback set that Element.process drives, with one method per kind of word, parameter,
 * whitespace, heading or structural element. Most callbacks receive the start offset where that
 * piece begins. startAttribute and endAttribute bracket an attribute's contents. startScenario
 * takes no offset.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;

public interface ElementProcessor {

	void word(int startOffset, Word word);

	void parameter(int startOffset, Parameter parameter);

	void whitespace(int lineOffset, Whitespace whitespace);

	void startAttribute(int startOffset, Attribute element);

	void endAttribute(int startOffset, Attribute element);

	void listItem(int startOffset, ListItem element);

	void workflowTitle(int startOffset, WorkflowTitle element);

	void table(int startOffset, com.thoughtworks.twist.core.Table element);

	void comment(int startOffset, Comment comment);

	void list(int startOffset, List list);

	void tagElement(int startOffset, TagElement element);

	void preconditions(int startOffset, PreconditionElement preconditions);

	void headerLine(int startOffset, Heading element);

	void startScenario(Scenario scenario);

	/**
	 * Concept callbacks separate a top-level extracted concept, its steps and concepts nested
	 * inside it.
	 */
	void extractedConcept(int startOffset, ExtractedListItem element);

	void listItemExtracted(int startOffset, ListItem listItem);

	void nestedExtractConcept(int startOffset, ExtractedListItem element);

}
