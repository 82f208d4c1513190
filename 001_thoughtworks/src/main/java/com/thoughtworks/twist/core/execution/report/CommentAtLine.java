/*
 * Holds a comment's text together with the line number where it was recorded.
 */
package com.thoughtworks.twist.core.execution.report;

public class CommentAtLine {

	final String comment;

	final int line;

	public CommentAtLine(String comment, int line) {
		this.comment = comment;
		this.line = line;
	}

}
