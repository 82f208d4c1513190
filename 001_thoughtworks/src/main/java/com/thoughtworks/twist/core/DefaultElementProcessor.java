/*
 * Gives each ElementProcessor callback an empty body, so a subclass overrides only the element and
 * fragment kinds it needs and skips the rest. Comment.processElement reaches comment here, passing
 * its line number.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;

public class DefaultElementProcessor implements ElementProcessor {

	public void comment(int absoluteLineNumber, Comment comment) {
	}

	public void tagElement(int absoluteLineNumber, TagElement tagElement) {
	}

	public void endAttribute(int offset, Attribute stop) {
	}

	public void listItem(int offset, ListItem item) {
	}

	public void parameter(int offset, Parameter parameter) {
	}

	public void startAttribute(int offset, Attribute start) {
	}

	public void table(int offset, Table table) {
	}

	public void whitespace(int offset, Whitespace whitespace) {
	}

	public void word(int offset, Word word) {
	}

	public void workflowTitle(int offset, WorkflowTitle title) {
	}

	public void list(int absoluteLineNumber, List list) {
	}

	public void preconditions(int absoluteLineNumber, PreconditionElement preconditionElement) {
	}

	public void headerLine(int lineNumber, Heading heading) {
	}

	/**
	 * Unlike the other callbacks, startScenario gets no offset; it is ignored as well.
	 */
	public void startScenario(Scenario scenario) {
	}

	/**
	 * The three extracted-concept callbacks also do nothing, so concept steps are skipped unless a
	 * subclass overrides them.
	 */
	public void extractedConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
		
	}

	public void listItemExtracted(int offsetAtLine, ListItem listItem) {
		
	}

	public void nestedExtractConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
		
	}
}
