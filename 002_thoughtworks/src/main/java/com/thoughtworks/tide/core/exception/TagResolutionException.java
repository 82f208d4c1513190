package com.thoughtworks.tide.core.exception;

/**
 * A tag that breaks the tag rules; the message says which tag and why.
 */
public class TagResolutionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TagResolutionException(String message) {
		super(message);
	}

	/**
	 * Returns the same text as getMessage.
	 */
	public String getShortMessage() {
		return getMessage();
	}
}
