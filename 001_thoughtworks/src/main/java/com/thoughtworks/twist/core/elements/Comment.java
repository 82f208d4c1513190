/*
 * Models a comment block as an element in the document's linked element chain, holding one or more
 * CommentLines. When a line is typed inside it, the builder decides from the text whether that
 * line stays in the comment; if not, the builder makes another element. Running the document
 * passes straight over a comment, and checking it finds nothing. Merging pulls in the next
 * comment's lines and unlinks that comment. Content assist and move checks use document-wide
 * actual line numbers.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ActionRegistry;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.actions.ElementAction;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.actiontypes.ContentAssistActionType;
import com.thoughtworks.twist.core.builders.CommentBuilder;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.CommentLine;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.validation.ValidationModel;

public class Comment extends AbstractElement implements MoveAble {
	
	/**
	 * Offers comment content assist only when the cursor's line is blank after trimming. The
	 * visual offset is first turned into an actual offset and then into an actual line number,
	 * because lineAtLineNumber takes actual line numbers.
	 */
	public static final class CommentContentAssistAction implements ElementAction<ContentAssistActionType, Comment> {

		public void execute(ContentAssistActionType action, Comment element) {
			int lineNumber = action.visualOffset().toActualOffset().toLineNumber();
			String lineText = element.lineAtLineNumber(lineNumber).text().trim();
			if("".equals(lineText)) {
				action.action().contentAssistOnComments();
			}
			
		}

	}

	/**
	 * commentLine is the actual line where the block starts, and the block begins with one line
	 * built from initComment.
	 */
	public Comment(int commentLine, Sentence initComment, NewLine newLine) {
		super(commentLine, newLine);
		addLine(new CommentLine(initComment));
	}
	
	/**
	 * Starts the block with a single line holding one empty Word.
	 */
	public Comment(int commentLine, NewLine newLine) {
		this(commentLine, new Sentence(new Word("")), newLine);
	}
	
	@Override
	public void insertAtActualLine(Head head, int lineNumber, String line, ElementBuilder builder) {
		// If findBuilder picks a CommentBuilder for this text, the line joins this comment. Any
		// other builder builds a new element relative to this one and is given head so it can
		// relink the chain.
		if(builder.findBuilder(line, lineNumber) instanceof CommentBuilder) {
			addComment(lineNumber, line);
		} else {
			builder.build(head, this, lineNumber, line, newLine);
		}
	}

	private void addComment(int lineNumber, String line) {
		// lineNumber counts lines across the whole document, and toIndexInElement turns it into a
		// position among this element's own lines.
		super.addLine(toIndexInElement(lineNumber), parse(line));
	}

	@Override
	protected CommentLine parse(String replacement) {
		return new CommentLine(replacement);
	}

	@Override
	public String toString() {
		return new StringBuilder("Comment at line ").append(elementActualStartLineNumber).append(" is:").append(markupText()).toString();
	}
	@Override
	protected Element split(int actualLineNumber, java.util.List<Line> lines) {
		// Puts the lines after the split point into a new Comment that starts at actualLineNumber.
		Comment element = new Comment(actualLineNumber, newLine);
		element.setLines(lines);
		return element;
	}

	/**
	 * A comment runs nothing, so execution goes straight on to the next element.
	 */
	public void execute(RuntimeLanguage runtime, TestListener listener, ExecutionState context) {
		this.next.execute(runtime, listener, context);
	}

	/**
	 * Comments have nothing to check, so they report no problems.
	 */
	public void validateElement(RuntimeLanguage runtime, ValidationModel models, ValidationListener listener,int totalLines) {
	}

	@Override
	protected void processElement(ElementProcessor processor, int accumulatedLineNumber) {
		processor.comment(accumulatedLineNumber, this);
	}
	
	public void insertComment(String comment) {
		// Inserts the text at the position that matches this element's own start line.
		addComment(actualStartLineNumber(), comment);
	}

	@Override
	protected void merge(Element nextToMerge) {
		// The cast throws ClassCastException unless the caller only merges when the next element
		// is a Comment. After its lines are copied, linking to its successor drops the merged
		// element from the chain.
		Comment comment = (Comment)nextToMerge;
		addAllLinesFrom(comment);
		then(nextToMerge.next());
	}

	@Override
	protected void mergeNextElement() {
		this.merge(next);
	}

	@Override
	public String elementMarkupText() {
		return super.elementMarkupText();
	}
	
	public void removeRepeatingMarkup(String markup){
		// invalidateCache runs after the loop, so values worked out from the old line text are
		// worked out again.
		java.util.List<CommentLine> lines = this.collectLines(CommentLine.class);
		for(CommentLine line : lines){
			line.removeRepeatingMarkup(markup);
		}
		invalidateCache();
	}

	@Override
	public boolean canMoveUp(int start, int end) {
		if(start > actualStartLineNumber() && end <= actualEndLineNumber()){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public boolean canMoveDown(int start, int end) {
		if(start >= actualStartLineNumber() && end < actualEndLineNumber()){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void handleAction(ActionType type) {
		ActionRegistry.COMMENT_ACTION_REGISTRY.invoke(this, type);
	}

}
