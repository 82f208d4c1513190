package com.thoughtworks.twist.core;

//Visitor pattern
public interface ElementProcessor {

	/*
	 * ############ All possible Elements on which Visitor pattern is applied.
	 * LeafElement ################ Word Parameters WhiteSpace PartialWord Bold
	 * Start/EndAttribute Italic Start/EndAttribute Underize Colon Comma
	 * 
	 * ################ CompositeElement - CompositeElement - ListItem -
	 * WorkflowTitle ################ CompositeElement - ListElement -
	 * TableElement ################ CompositeElement - CommentElement
	 */
	/*
	 * LeafElement.
	 */
	void word(int offset, Word word);

	/**
	 * Leaf callbacks get an offset; composite callbacks such as comment and list get an absolute
	 * line number.
	 */
	void parameter(int offset, Parameter parameter);

	void whitespace(int offset, Whitespace whitespace);

	void startAttribute(int offset, Attribute attribute);

	void endAttribute(int offset, Attribute attribute);

	/*
	 * CompositeElement
	 */
	void listItem(int offset, ListItem listItem);

	void workflowTitle(int offset, WorkflowTitle workflowTitle);

	/*
	 * CompositeElement
	 */
	void table(int offset, Table table);

	/*
	 * CompositeElement
	 */
	void comment(int absoluteLineNumber, Comment comment);

	void list(int absoluteLineNumber, List list);

	/**
	 * Named offsetAtLine here, but DefaultElementProcessor passes a line number in this position
	 * for the similar callbacks.
	 */
	void tagElement(int offsetAtLine, TagElement tagElement);

	void preconditions(int absoluteLineNumber,
			PreconditionElement preconditionElement);

	void headerLine(int absoluteLineNumber, Heading heading);
}
