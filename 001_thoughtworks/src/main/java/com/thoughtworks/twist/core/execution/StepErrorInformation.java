/*
 * Serializable pair of an error message and its stack trace as text, kept in a StepInformation's
 * error array; toString puts them on two labelled lines.
 */
package com.thoughtworks.twist.core.execution;

import java.io.Serializable;

public class StepErrorInformation implements Serializable {
	private static final long serialVersionUID = 7782148586134166695L;

	private final String message;
	private final String stackTrace;

	public StepErrorInformation(String message, String stackTrace) {
		this.message = message;
		this.stackTrace = stackTrace;
	}

	public String getStackTrace() {
		return this.stackTrace;
	}

	public String getMessage() {
		return this.message;
	}

	@Override
	public String toString() {
		return "Message - " + this.getMessage() + "\nStackTrace - " + this.getStackTrace();
	}
	
}
