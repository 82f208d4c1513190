/*
 * Deletes every occurrence of the given markups by joining them into one alternation regex, each
 * markup preceded by a backslash. For markups "*" and "_" the pattern is \*|\_, so "*a_b*" becomes
 * "ab".
 */
package com.thoughtworks.twist.core.utils;

import java.util.List;

public class RegexTransformation implements StringTransformation {

	private final List<String> markupsToBeRemoved;

	public RegexTransformation(List<String> markupsToBeRemoved) {
		this.markupsToBeRemoved = markupsToBeRemoved;
	}

	public String transform(String input) {
		return input.replaceAll(generateRegexFromMarkupsToBeRemoved(), "");
	}

	private String generateRegexFromMarkupsToBeRemoved() {
		String regexToRemoveMarkups = "";
		for (String markup : markupsToBeRemoved) {
			if (regexToRemoveMarkups.length() == 0) {
				regexToRemoveMarkups = "\\" + markup;
			} else {
				regexToRemoveMarkups += "|\\" + markup;
			}

		}
		return regexToRemoveMarkups;
	}

}
