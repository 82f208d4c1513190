/*
 * Element made of comment lines. Inserted text that the builder chain would give to a
 * CommentBuilder is parsed into a new line here; any other text goes through the chain's builder.
 * Execution, validation, navigation, quick assist and auto-edit do nothing for a comment, and
 * execute only passes control on to the next element. Two neighbouring comments merge when this
 * one takes the next element's lines and relinks past it.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;

public class Comment extends AbstractElement {

	public Comment(int absoluteLineNumber, NewLine lineSeparator) {
		// Starts with an empty Word, so a new comment holds one blank line.
		this(absoluteLineNumber, new Word(""), lineSeparator);
	}

	public Comment(int absoluteLineNumber, Fragment initialComment,
			NewLine lineSeparator) {
		super(absoluteLineNumber, lineSeparator);
		addLine(new CommentLine(initialComment));
	}

	protected void insertLine(Head head, int insertAtLineNumber,
			String insertable, ElementBuilder builder) {
		// CommentBuilder accepts any text, so it is chosen here only when no builder earlier in
		// the chain claims the text.
		ElementBuilder commentInsertBuilder = builder.findBuilder(insertable);
		if(commentInsertBuilder instanceof CommentBuilder) {
			addComment(insertAtLineNumber, insertable);
		} else {
			builder.build(head, this, insertAtLineNumber, insertable, newLine);
		}
	}

	private void addComment(int insertAtLineNumber, String insertAt) {
		addLine(lineIndex(insertAtLineNumber), parse(insertAt));
	}

	protected CommentLine parse(String replacement) {
		return new CommentLine(replacement);
	}

	public String toString() {
		return "Comment at line " + absoluteLineNumber + " is:" + markupText();
	}

	protected void edit(Head head, int length,int offset,
			String displayChar, AutoEditAction action, int newLineOffsetAtLineStart, int offsetAtLineStart) {
	}

	/**
	 * The lines moved out by a split become a new Comment that starts at the split line and uses
	 * the same line separator.
	 */
	protected Element split(int atLineNumber, java.util.List<Line> linesToBeAdded) {
		Comment commentElement = new Comment(atLineNumber, newLine);
		commentElement.setLines(linesToBeAdded);
		return commentElement;
	}
	
	/* Main methods */
	public void execute(Language language, TestListener testListener) {
		// A comment has nothing to run, so it forwards to the next element to keep the execution
		// chain going.
		next.execute(language, testListener);
	}

	
	public void validateElement(Language language,
			ValidationListener validationListener, int actualLineNumber) {
	}
	
	@Override
	protected void open(Head head, Language language,
			NavigateToAction navigateToAction, final int lineNumber) {
	}

	protected void assist(final int actualOffset, final int actualLineNumber, final QuickAssistAction action, final Language language) {
	}
	
	protected void showCompletionOptions(Scenarios scenarios, int contentAssistAtOffsetInElement,
			int actualLineNumber, ContentAssistAction action) {
		// Assistance is offered only when the line under the cursor is blank after trimming.
		if("".equals(lineAtLineNumber(actualLineNumber).text().trim())) {
			action.contentAssistOnComments();
		}
	}
	/* End of Main methods */


	protected void processElement(ElementProcessor processor, int lineNumber) {
		processor.comment(absoluteLineNumber, this);
	}

	public void insertComment(String insertable) {
		// Adds the parsed text at the comment's first line.
		addComment(actualStartLineNumber(), insertable);
	}

	@Override
	protected void merge(Element next) {
		// The cast requires the next element to be a Comment; any other type throws
		// ClassCastException, and mergeNextElement passes next without checking.
		Comment nextElement = (Comment) next;
		addAllLinesFrom(nextElement);
		// Relinks to the absorbed element's successor so the absorbed element drops out of the
		// chain.
		then(next.next());
	}

	@Override
	protected void mergeNextElement() {
		merge(next);
	}

	@Override
	public String elementMarkupText() {
		return super.elementMarkupText();
	}
}
