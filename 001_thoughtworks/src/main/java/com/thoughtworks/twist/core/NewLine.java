package com.thoughtworks.twist.core;

/**
 * The line delimiter a text uses: the first one found in it, or the platform's when the text has
 * none.
 */
public class NewLine {

	private static final String[] DELIMITERS = { "\r\n", "\n", "\r" };

	private final String text;

	private NewLine(String text) {
		this.text = text;
	}

	public static NewLine lineDelimiter(String text) {
		int first = -1;
		String found = platformDelimiter();
		for (String delimiter : DELIMITERS) {
			int index = text.indexOf(delimiter);
			// A tie happens only at a "\r\n": "\r" found at the same index does not replace it.
			// The order of DELIMITERS therefore matters. Otherwise the earliest position wins, so
			// "a\rb\nc" gives "\r".
			if (index != -1 && (first == -1 || index < first)) {
				first = index;
				found = delimiter;
			}
		}
		return new NewLine(found);
	}

	public static String platformDelimiter() {
		return System.getProperty("line.separator");
	}

	public String text() {
		return text;
	}

	public int length() {
		return text.length();
	}

	@Override
	public String toString() {
		return text;
	}
}
