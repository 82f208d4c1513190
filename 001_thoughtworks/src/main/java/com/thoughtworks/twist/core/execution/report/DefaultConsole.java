/*
 * Prints each text as one line to standard output.
 */
package com.thoughtworks.twist.core.execution.report;

public class DefaultConsole implements Console {

	public void print(String text) {
		System.out.println(text);
	}

}
