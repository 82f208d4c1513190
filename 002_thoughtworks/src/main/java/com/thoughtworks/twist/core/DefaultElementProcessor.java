/*
 * Implements every ElementProcessor callback as a no-op. A visitor can extend it and override only
 * the element kinds it needs.
 */
package com.thoughtworks.twist.core;

public class DefaultElementProcessor implements ElementProcessor{
	
	/**
	 * Each method here ignores its arguments, so any callback a subclass leaves alone silently
	 * drops that kind of element during processing.
	 */
	public void comment(int actualLineNumber, Comment comment) {
	}

	public void endAttribute(int actualLineNumber, Attribute attribute) {
	}

	public void list(int actualLineNumber, List list) {
	}

	public void listItem(int actualLineNumber, ListItem listItem) {
	}

	public void parameter(int actualLineNumber, Parameter parameter) {
	}

	public void startAttribute(int actualLineNumber, Attribute attribute) {
	}

	public void table(int actualLineNumber, Table table) {
	}

	public void whitespace(int actualLineNumber, Whitespace whitespace) {
	}

	public void word(int actualLineNumber, Word word) {
	}

	public void workflowTitle(int actualLineNumber, WorkflowTitle workflowTitle) {
	}

	public void tagElement(int offsetAtLine, TagElement tagElement) {
	}

	public void preconditions(int absoluteLineNumber,
			PreconditionElement preconditionElement) {
	}

	public void headerLine(int absoluteLineNumber, Heading heading) {
	}

}
