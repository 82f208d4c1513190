/*
 * Checks whether a name or a piece of identifier text is a valid identifier, reporting problems
 * through a validation callback.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.core.execution.LanguageValidationCallback;

public interface IdentifierValidator {
	boolean isValidIdentifier(String name, LanguageValidationCallback validationCallback);

	boolean isValidIdentifierText(String identifierText, LanguageValidationCallback javascriptValidationCallback);
}
