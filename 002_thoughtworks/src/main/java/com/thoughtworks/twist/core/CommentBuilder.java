/*
 * Catch-all builder for comment text. Inside the destination it splits the element; if the next
 * element is a Comment it merges into it; otherwise it adds a new Comment right after the
 * destination.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.CommentParser;

public class CommentBuilder extends AbstractElementBuilder {

	public void insert(Head head, Element destinationElement, int insertAtLineNumber,
			String insertable, NewLine newLine) {
		if(shouldSplitElementBeforeInsert(destinationElement, insertAtLineNumber))
			split(head, destinationElement, insertAtLineNumber, insertable);
		else if(destinationElement.next() instanceof Comment) {
			mergeComment((Comment) destinationElement.next(), insertable);
		} else destinationElement.insertAfter(new Comment(insertAtLineNumber, new CommentParser().parse(insertable), newLine));
	}

	private void mergeComment(Comment next, String insertable) {
		next.insertComment(insertable);
	}

	@Override
	protected boolean matches(String insertable) {
		// Accepting every text means builders chained after this one are never reached.
		return true;
	}
}
