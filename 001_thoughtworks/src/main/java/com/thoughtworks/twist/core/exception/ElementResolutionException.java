/*
 * Unchecked exception for a class or element that cannot be resolved. It keeps its own message
 * string rather than the RuntimeException one, and both getMessage and toString return that
 * string.
 */
package com.thoughtworks.twist.core.exception;

public class ElementResolutionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String msg;

	public ElementResolutionException(String classOrInterface, String invalidElement) {
		// For example, ("class", "Foo") gives: The class "Foo" is not found.
		msg = "The " + classOrInterface + " \"" + invalidElement + "\" is not found";
	}

	/**
	 * Builds the same message as the two-string constructor, so invalidElementClass does not
	 * appear in it.
	 */
	public ElementResolutionException(String classOrInterface, String invalidElementClass, String invalidElement) {
		msg = "The " + classOrInterface + " \"" + invalidElement + "\" is not found";
	}

	public ElementResolutionException(String string) {
		this.msg = string;
	}

	@Override
	public String getMessage() {
		return msg;
	}

	@Override
	public String toString() {
		return getMessage();
	}

	public static ElementResolutionException coundNotFindType(String invalidElement) {
		return new ElementResolutionException("class", invalidElement);
	}

	public static ElementResolutionException foundMultipleMatches(String name) {
		return new ElementResolutionException("Found multiple matching classes for fixture name " + "\"" + name + "\"");
	}
}
