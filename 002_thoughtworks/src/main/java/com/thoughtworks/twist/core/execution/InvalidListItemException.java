/*
 * Exception for a workflow step whose text is invalid; getMessage builds its text through
 * ErrorMessage and includes the extra error detail only when the two-argument constructor supplied
 * one.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.utils.ErrorMessage;

public class InvalidListItemException extends RuntimeException {

	private static final long serialVersionUID = 6925480055123640696L;
	private String listItem;
	private String error;
	public InvalidListItemException(String listItem) {
		super("\"" + listItem + "\"" + " is an invalid workflow step");
		this.listItem = listItem;
	}

	public InvalidListItemException(String listItemMethod, String aError) {
		this(listItemMethod);
		this.error = aError;
	}

	
	/**
	 * Overrides the text given to super, so callers of getMessage receive the ErrorMessage form.
	 */
	public String getMessage() {
		if(error == null){
			return ErrorMessage.invalidCharactersInStep(listItem);
		}
	   return ErrorMessage.invalidCharactersInStep(listItem,error);
	}
	
}
