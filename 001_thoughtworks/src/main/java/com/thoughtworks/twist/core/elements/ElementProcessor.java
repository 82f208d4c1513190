/*
 * Visitor callbacks called while the element chain is walked, one for each kind of piece met:
 * words, parameters, whitespace, attributes, list items, tables, comments, tags, headings and
 * extracted concepts. The first argument gives where the piece sits, as a running offset, or as a
 * line number for comment and list. Comment.processElement passes its accumulated line number to
 * comment.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;

public interface ElementProcessor {

	public void word(int accumulatedOffset, Word word);

	public void parameter(int accumulatedOffset, Parameter parameter);

	public void whitespace(int accumulatedOffset, Whitespace whitespace);

	/**
	 * Attributes arrive as a matching start and end pair around their content.
	 */
	public void startAttribute(int accumulatedOffset, Attribute startAttribute);

	public void endAttribute(int accumulatedOffset, Attribute endAttribute);

	public void listItem(int accumulatedOffset, ListItem listItemElement);

	public void workflowTitle(int accumulatedOffset, WorkflowTitle workflowTitle);

	public void table(int accumulatedOffset, Table table);

	public void comment(int accumulatedLineNumber, Comment commentElement);

	public void list(int accumulatedLineNumber, List list);

	public void tagElement(int whitespaceOffset, TagElement tagElement);

	public void preconditions(int whitespaceOffset, PreconditionElement preconditionsElement);

	public void headerLine(int accumulatedOffset, Heading headerLine);

	/**
	 * Called without a position, unlike every other callback.
	 */
	public void startScenario(Scenario scenario);


	/**
	 * Extracted list items come through here, listItemExtracted and nestedExtractConcept, apart
	 * from plain listItem.
	 */
	public void extractedConcept(int whitespaceOffset, ExtractedListItem extractedListItem);

	public void listItemExtracted(int whitespaceOffset, ListItem listItem);

	public void nestedExtractConcept(int whitespaceOffset, ExtractedListItem extractedListItem);
	
}
