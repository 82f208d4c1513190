/*
 * Unchecked exception that carries a ready-made message, thrown by ParameterReference when a value
 * cannot be converted.
 */
package com.thoughtworks.twist.core.execution;

public class InvalidParameterException extends RuntimeException {

	private static final long serialVersionUID = 2920109452276974398L;

	public InvalidParameterException (String message) {
		super (message);
	}

}
