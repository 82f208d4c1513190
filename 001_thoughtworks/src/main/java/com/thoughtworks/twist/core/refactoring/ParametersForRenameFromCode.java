/*
 * Builds step text from a code element name. The name is converted to display words, its first
 * letter is upper-cased, then each existing value is appended in order, quoted if needed. No
 * indexes are given, so values are never reordered.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Language;

import java.util.ArrayList;
import java.util.List;

public class ParametersForRenameFromCode extends ParametersForRephraseFromCode {

	public ParametersForRenameFromCode(String newName) {
		super(newName, new ArrayList<String>(), null);
	}

	public String newSentence(List<String> existingParameters, Language language) {
		String display = language.fromElementName(newName);
		// Needs a non-empty display string, because substring(0, 1) throws on an empty one.
		display = display.substring(0, 1).toUpperCase() + display.substring(1);
        for (String parameter : existingParameters) {
            display += " " + quoteParameterIfRequired(parameter);
        }
		return display;
	}
}
