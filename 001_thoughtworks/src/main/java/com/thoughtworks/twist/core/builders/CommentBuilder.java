/*
 * Fallback link that accepts any line as a comment.
 */
package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.elements.Comment;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.parser.CommentParser;

public class CommentBuilder extends AbstractElementBuilder {
	public void insert(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine) {
		// A line inside previousElement splits it first. Otherwise a Comment directly after
		// previousElement absorbs the text, so consecutive comment lines merge into one element. A
		// new parsed Comment is added only when none follows.
		if (shouldSplitElementBeforeInsert(previousElement, lineNumber)) {
			split(head, previousElement, lineNumber, insertion);
		} else if (previousElement.next() instanceof Comment) {
			mergeComment((Comment) previousElement.next(), insertion);
		} else {
			previousElement.insertAfter(new Comment(lineNumber, new CommentParser().parse(insertion), newLine));
		}
	}

	private void mergeComment(Comment next, String insertion) {
		next.insertComment(insertion);
	}

	protected boolean matches(String insertion, int lineNumber) {
		return true;
	}
}
