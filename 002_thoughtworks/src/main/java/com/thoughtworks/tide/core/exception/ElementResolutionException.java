/*
 * Unchecked error for a scenario element that could not be resolved, carrying a type label, the
 * element, an optional class, a position or a free message. Either a formatted "not found" text or
 * the stored message is reported, depending on which fields are set. Line and column stay 0 unless
 * given or set later.
 */
package com.thoughtworks.tide.core.exception;

public class ElementResolutionException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	private String type;
	private String invalidElementClass;
	private String invalidElement;
	private int line;
	private int column;
	private String message;
	
	public ElementResolutionException(String type, String invalidElement) {
		this.type = type;
		this.invalidElement = invalidElement;
	}
	
	/**
	 * Splits at the first colon: "method:doIt" gives type "method" and message "doIt". Without a
	 * colon, type becomes "type" and the whole text is the message. A null message throws from
	 * indexOf.
	 */
	public ElementResolutionException(String message) {
		int indexOfColon = message.indexOf(":");
		if (indexOfColon != -1) {
			this.type = message.substring(0, indexOfColon);
			this.message = message.substring(indexOfColon + 1, message.length());
		} else {
			this.type = "type";
			this.message = message;
		}
    }

	public ElementResolutionException(String type, String invalidElementClass, String invalidElement) {
		this.type = type;
		this.invalidElementClass = invalidElementClass;
		this.invalidElement = invalidElement;
	}
	
	public ElementResolutionException(String type, String invalidElement, int line, int column) {
		this.type = type;
		this.invalidElement = invalidElement;
		this.line = line;
		this.column = column;
	}    

	public String getMessage() {
		if (message != null && invalidElement == null) {
			return message;
		}
		return "The " + this.type + " \"" + this.invalidElement + "\" at line " + this.line + ", column " + this.column + " is not found";
	}
	
	public String getShortMessage() {
		// Unlike getMessage, this prefers a non-null message even when an element is set, and it
		// omits the position.
		return (message != null) ? message : "The " + this.type + " \"" + this.invalidElement + "\" is not found";
	}
	
	public String getInvalidElementClass() {
		return invalidElementClass;
	}
	
	public void setLine(int line) {
		this.line = line;
	}
	
	public void setColumn(int column) {
		this.column = column;
	}
	
	public String toString() {
		return getMessage();
	}
	
	/**
	 * Setting the element makes getMessage switch to the formatted text, even if a message was
	 * parsed.
	 */
	public void setInvalidField(String invalidField) {
		this.invalidElement = invalidField;
	}
	
	public String getType() {
		return type;
	}
	
	public String getInvalidElement() {
		return invalidElement;
	}

	public int getLine() {
		return line;
	}
	
	public int getColumn() {
		return column;
	}
}
