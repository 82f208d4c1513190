/*
 * Gives an empty body to every ElementProcessor callback, so a subclass overrides only the ones it
 * needs and ignores the rest. With no override, walking the chain with this processor has no
 * effect. Positions are passed in but never read here.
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

public class DefaultElementProcessor implements ElementProcessor {

	/**
	 * Comment and list callbacks receive running line numbers, not character offsets.
	 */
	public void comment(int accumulatedLineNumber, Comment commentElement) {
	}

	public void endAttribute(int accumulatedOffset, Attribute endAttribute) {
	}

	public void list(int accumulatedLineNumber, List listElement) {
	}

	public void listItem(int accumulatedOffset, ListItem listItemElement) {
	}

	public void parameter(int accumulatedOffset, Parameter parameter) {
	}

	public void startAttribute(int accumulatedOffset, Attribute startAttribute) {
	}

	public void table(int accumulatedOffset, Table tableElement) {
	}

	public void whitespace(int accumulatedOffset, Whitespace whitespace) {
	}

	public void word(int accumulatedOffset, Word word) {
	}

	public void workflowTitle(int accumulatedLineNumber, WorkflowTitle element) {
	}

	public void tagElement(int accumulatedOffset, TagElement tagElement) {
	}

	public void preconditions(int accumulatedLineNumber, PreconditionElement preconditionElement) {
	}

	public void headerLine(int accumulatedOffset, Heading headerLine) {
	}

	/**
	 * A scenario start carries no position, unlike the other callbacks.
	 */
	public void startScenario(Scenario scenario) {
	}

	/**
	 * The three extracted-concept callbacks also do nothing by default.
	 */
	public void extractedConcept(int accumulatedOffset, ExtractedListItem extractedListItem) {
	}

	public void listItemExtracted(int accumulatedOffset, ListItem listItem) {
	}

	public void nestedExtractConcept(int accumulatedOffset, ExtractedListItem extractedListItem) {
	}

}
