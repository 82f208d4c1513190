/*
 * Receives reports of invalid identifiers; NONE discards every report it receives.
 */
package com.thoughtworks.twist.core.execution;

public interface LanguageValidationCallback {
	LanguageValidationCallback NONE = new LanguageValidationCallback() {

		public void invalidIdentifier(String name, String reason) {
		}
		
	};
	void invalidIdentifier(String name, String reason);

}
