/*
 * A fragment for a heading line written with the "h1." prefix. Its markup is the prefix plus its
 * own text, and traversal reports it to the processor as a header line.
 */
package com.thoughtworks.twist.core;

public class Heading extends AbstractFragment {
	private static final long serialVersionUID = -8712139731395176774L;

	public Heading(String text) {
		super(text);
	}

	@Override
	public String text() {
		return text + next.text();
	}

	@Override
	protected int markupStringLength() {
		return HEADING_MARKUP.length();
	}

	public void traverse(int offset, ElementProcessor processor) {
		processor.headerLine(offset, this);
	}

	@Override
	public int markupLength() {
		// Example: "Login" gives 3 + 5 = 8.
		return HEADING_MARKUP.length() + text.length();
	}

	@Override
	public String markupText() {
		return HEADING_MARKUP + text;
	}

	public static final String HEADING_MARKUP = "h1.";

	public String headingText() {
		return text;
	}

	@Override
	public int actualOffset(int offset) {
		// Offset 0 maps past the prefix, to 3 for "h1.". Other offsets use the inherited mapping.
		return offset == 0 ? HEADING_MARKUP.length() : super.actualOffset(offset);
	}
}
