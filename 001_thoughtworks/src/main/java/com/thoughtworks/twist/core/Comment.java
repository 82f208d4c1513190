/*
 * Comment elements hold lines of free comment text in the element chain. Text inserted into one
 * stays as a new comment line when the builder lookup picks a CommentBuilder, and is otherwise
 * handed to that builder. Adjacent comments can merge, and a comment can split at a line. At run
 * time a comment only passes control to the next element.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.actions.ElementAction;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.actiontypes.ContentAssistActionType;
import com.thoughtworks.twist.core.builders.CommentBuilder;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.elements.MoveAble;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.validation.ValidationModel;

public class Comment extends AbstractElement implements MoveAble {

	public static final class CommentContentAssistAction implements ElementAction<ContentAssistActionType, Comment> {
		/**
		 * Maps the visual offset to an actual line number and offers comment content assist only
		 * when that line of the comment is empty or only whitespace.
		 */
		public void execute(ContentAssistActionType actionType, Comment comment) {
			VisualOffset visualOffset = actionType.visualOffset();
			int actualOffset = visualOffset.toActualOffset().toLineNumber();
			String text = comment.lineAtLineNumber(actualOffset).text().trim();

			if ("".equals(text))
				actionType.action().contentAssistOnComments();
		}
	}

	public Comment(int startingLineNumber, Sentence initialComment, NewLine newLine) {
		super(startingLineNumber, newLine);
		addLine(new CommentLine(initialComment));
	}

	public Comment(int startingLineNumber, NewLine newLine) {
		this(startingLineNumber, new Sentence(new Word("")), newLine);
	}

	@Override
	protected void insertAtActualLine(Head head, int actualLine, String desiredText, ElementBuilder builder) {
		// Comment text becomes a new line of this element; any other text is built by the builder
		// as a different kind of element.
		if (builder.findBuilder(desiredText, actualLine) instanceof CommentBuilder)
			addComment(actualLine, desiredText);
		else
			builder.build(head, this, actualLine, desiredText, newLine);
	}

	private void addComment(int actualLine, String desiredText) {
		// The absolute line is first turned into an index within this element.
		addLine(toIndexInElement(actualLine), parse(desiredText));
	}

	@Override
	protected CommentLine parse(String text) {
		return new CommentLine(text);
	}

	@Override
	public String toString() {
		return "Comment at line " + elementActualStartLineNumber + " is:" + markupText();
	}

	@Override
	protected Element split(int lineNumber, java.util.List<Line> toMove) {
		Comment comment = new Comment(lineNumber, newLine);
		comment.setLines(toMove);
		return comment;
	}

	public void execute(RuntimeLanguage runtimeLanguage, TestListener listener, ExecutionState executionState) {
		next.execute(runtimeLanguage, listener, executionState);
	}

	public void validateElement(RuntimeLanguage runtimeLanguage, ValidationModel validationModel, ValidationListener listener, int lineNumber) {
	}

	@Override
	protected void processElement(ElementProcessor processor, int lineNumber) {
		processor.comment(lineNumber, this);
	}

	public void insertComment(String text) {
		addComment(actualStartLineNumber(), text);
	}

	@Override
	protected void merge(Element next) {
		// The cast needs the next element to be a Comment. Its lines are appended here and the
		// chain is relinked past it, so the merged element drops out of the chain.
		Comment other = (Comment) next;
		addAllLinesFrom(other);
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

	public void removeRepeatingMarkup(String markup) {
		java.util.List<CommentLine> commentLines = collectLines(CommentLine.class);
		for (CommentLine commentLine : commentLines) {
			commentLine.removeRepeatingMarkup(markup);
		}
		// Each line has rewritten its cached markup, so the element's own cache must be cleared.
		invalidateCache();
	}

	public boolean canMoveUp(int startLine, int endLine) {
		if (startLine > actualStartLineNumber() && endLine <= actualEndLineNumber())
			return true;

		return false;
	}

	public boolean canMoveDown(int startLine, int endLine) {
		if (startLine >= actualStartLineNumber() && endLine < actualEndLineNumber())
			return true;

		return false;
	}

	@Override
	public void handleAction(ActionType actionType) {
		ActionRegistry.COMMENT_ACTION_REGISTRY.invoke(this, actionType);
	}
}
