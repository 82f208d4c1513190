/*
 * Holds one word in a fragment chain; its text and markup are its own text followed by that of the
 * following fragments.
 */
package com.thoughtworks.twist.core;

public class Word extends AbstractFragment { 

	public Word(String text) {
		super(check(text));
	}

	private static String check(String text) {
		// Whitespace anywhere in the text throws, as in "foo bar" or "foo\n". An empty string
		// passes the check.
		if (text.matches(".*\\s+.*")) {
			throw new IllegalArgumentException("Cannot create a word with spaces");
		}
		return text;
	}

	public String text() {
		return text + next.text();
	}
	
	public String markupText() {
		return text + next.markupText();
	}

	public void traverse(int offset, ElementProcessor processor) {
		processor.word(offset, this);
		next.traverse(offset+text.length(), processor);
	}

	@Override
	protected int markupStringLength() {
		return 0;
	}
}
