/*
 * Holds a run of whitespace in a fragment chain, one space by default. It reports itself to the
 * processor and passes on an offset advanced by its own length.
 */
package com.thoughtworks.twist.core;

public class Whitespace extends AbstractFragment {

	final static String SPACE = " ";

	public Whitespace() {
		super(SPACE);
	}
	
	public Whitespace(String whiteSpace) {
		super(whiteSpace);
	}

	public void traverse(int offset, ElementProcessor processor) {
		processor.whitespace(offset, this);
		next.traverse(offset+text.length(), processor);
	}
	
	public String text() {
		return text + next.text();
	}
	
	public String markupText() {
		return text + next.markupText();
	}

	/**
	 * The operation skips whitespace: only the following fragments are transformed, so this text
	 * is absent from the result.
	 */
	@Override
	public String transform(TextOperation operation) {
		return next.transform(operation);
	}

	@Override
	protected int markupStringLength() {
		return 0;
	}
}
