/*
 * Validates identifiers for a JVM-based language in two stages. isValidIdentifier rejects null,
 * empty, the literal "null" and any word in the language constants' illegal-method or keyword
 * lists. It then hands off to isValidIdentifierText for the character checks. Each rejection
 * reports its reason to the callback before returning false.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.core.execution.LanguageConstants;
import com.thoughtworks.twist.core.execution.LanguageValidationCallback;

public class JVMLanguageValidator implements IdentifierValidator {
	private static final String DEFAULT_IDENTIFIER_VALIDATION_ERROR_MESSAGE = "Should contain only [a-z] / [A-Z] / [0-9] / spaces and cannot start with [0..9]";
	protected final LanguageConstants constants;

	protected JVMLanguageValidator(LanguageConstants constants) {
		this.constants = constants;
	}

	public boolean isValidIdentifier(String aText,
			LanguageValidationCallback aCallback) {
		if (aText == null || "".equals(aText)) {
			aCallback.invalidIdentifier(aText, "Cannot be empty or null");
			return false;
		}
		if ("null".equals(aText) || constants.getIllegalMethods().contains(aText) || constants.getKeywords().contains(aText)) {
			aCallback.invalidIdentifier(aText, "Invalid name because \""+aText+"\" is a "+constants.languageName()+" language specific keyword");
			return false;
		}
		return isValidIdentifierText(aText, aCallback);
	}

	public boolean isValidIdentifierText(String aText, LanguageValidationCallback aCallback) {
		char[] characters = aText.toCharArray();
		// Empty text passes when this method is called directly; isValidIdentifier has already
		// rejected the empty case before reaching here.
		if (characters.length == 0)
			return true;
		
		// Character.isJavaIdentifierStart and isJavaIdentifierPart both accept '$', so it has to
		// be rejected explicitly here.
		if(aText.contains("$")) {
			aCallback.invalidIdentifier(aText, DEFAULT_IDENTIFIER_VALIDATION_ERROR_MESSAGE);
			return false;
		}
		
		if (!Character.isJavaIdentifierStart(characters[0])) {
			aCallback.invalidIdentifier(aText, DEFAULT_IDENTIFIER_VALIDATION_ERROR_MESSAGE);
			return false;
		}
		// The loop starts at index 0 and so checks the first character again, this time as an
		// identifier part.
		for (int i = 0; i < characters.length; i++) {
			if (!Character.isJavaIdentifierPart(characters[i])) {
				aCallback.invalidIdentifier(aText, DEFAULT_IDENTIFIER_VALIDATION_ERROR_MESSAGE);
				return false;
			}
		}

		return true;
	}
}
