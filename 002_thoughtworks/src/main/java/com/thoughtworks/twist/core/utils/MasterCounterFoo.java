/*
 * Prints a string to standard output as a grid of characters. A header shows column digits 0 to 9,
 * then each row holds ten characters and starts with its row number. Newline, carriage return and
 * tab are shown as \n, \r and \t.
 */
package com.thoughtworks.twist.core.utils;

public class MasterCounterFoo {
	public static void dumpHexData(String text) {
		String SPACE = " ";
		String DOUBLE_SPACE = SPACE + SPACE;
		System.out.print(SPACE);
		for (int i = 0; i < 10; i++) {
			System.out.print(DOUBLE_SPACE + i);
		}
		System.out.println();
		int lines = 0;
		System.out.print(SPACE);
		for (int i = 0; i < text.length(); i++) {
			if (i % 10 == 0) {
				System.out.println();
				System.out.print(lines++);
			}
			char ch = text.charAt(i);
			if (ch == '\n')
				System.out.print(SPACE + "\\n");
			else if (ch == '\r')
				System.out.print(SPACE + "\\r");
			else if (ch == '\t')
				System.out.print(SPACE + "\\t");
			else {
				System.out.print(DOUBLE_SPACE + ch);
			}
		}
	}

	/**
	 * Prints a sample with runs of spaces and each of the three escaped control characters.
	 */
	public static void main(String[] args) {
		dumpHexData("foo bar    foo bar\nfoo bar\r foo bar \r\n");
	}
}
