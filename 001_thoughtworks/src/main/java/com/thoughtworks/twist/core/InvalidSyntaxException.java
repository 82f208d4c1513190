package com.thoughtworks.twist.core;

/**
 * Scenario text that the model cannot take, such as a table header without a fixture.
 */
public class InvalidSyntaxException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is kept exactly as given; nothing is added to it.
	 */
	public InvalidSyntaxException(String message) {
		super(message);
	}
}
