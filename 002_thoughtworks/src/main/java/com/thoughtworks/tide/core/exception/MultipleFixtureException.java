/*
 * Unchecked exception whose getMessage returns the constructor's text, kept in its own field.
 */
package com.thoughtworks.tide.core.exception;

public class MultipleFixtureException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String message;
	
	public MultipleFixtureException(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}
	
}
