package com.thoughtworks.twist.core;

/**
 * A tag expression that cannot be evaluated; the message is the expression as written.
 */
public class InvalidTagExpression extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidTagExpression(String expression) {
		// For example "a &&" reads "Invalid tag expression: a &&".
		super("Invalid tag expression: " + expression);
	}
}
