/*
 * Converts between space-separated phrases and camel-case identifiers, and strips qualifying
 * prefixes from class names. camelCase capitalises and joins the words, then lower-cases the first
 * letter unless the result opens with two capitals. Both uncamel entry points share one character
 * scan that inserts spaces at case changes and keeps runs of capitals together. Every method is
 * static, and the class keeps no state.
 */
package com.thoughtworks.twist.core.binding;

public class CamelingUtility {
	private CamelingUtility() {
	}

	public static String camelCase(String sentence) {
		sentence = sentence.trim();
		if (sentence.length() == 0)
			return "";
		// Trimming first means splitting on runs of spaces never yields an empty word, so
		// substring(0, 1) cannot fail; tabs and other whitespace stay inside words.
		String[] words = sentence.split(" +");
		String camelCase = "";
		for (String word : words) {
			camelCase += word.substring(0, 1).toUpperCase()
					+ word.substring(1);
		}
		// For example, "URL parser" becomes "URLParser" and is returned as it stands, while "hello
		// world" becomes "helloWorld".
		if (startsWithAcronym(camelCase))
			return camelCase;
		return camelCase.substring(0, 1).toLowerCase() + camelCase.substring(1);
	}

	private static boolean startsWithAcronym(String camelCase) {
		if (camelCase.length() > 1 && Character.isUpperCase(camelCase.charAt(0)) && Character.isUpperCase(camelCase.charAt(1)))
			return true; 
		return false;
	}

	public static String uncamel(String name) {
		return uncamel(name, false);
	}

	private static void addSpaceIfRequired(StringBuilder buffer, int i, char c, boolean capitalize) {
		if (i == 0 || buffer.charAt(buffer.length()-1) == ' ') {
			
		} else {
			buffer.append(" ");
		}
		buffer.append(capitalize ? c : Character.toLowerCase(c));
	}

	// A capital between a lower-case letter and a capital followed by lower case starts a new word.
	private static boolean shouldTreatCurrentCapitalNotToBeAPartOfAcronym(String name, int i, char c) {
		if (Character.isUpperCase(c) && i+2 < name.length() && i > 0 && Character.isUpperCase(name.charAt(i + 1)) && Character.isLowerCase(name.charAt(i + 2)) && Character.isLowerCase(name.charAt(i-1)))
			return true;
		return false;
	}

	public static String simpleClassName(String separator, String className) {
		int lastIndexOfDot = className.lastIndexOf(separator);
		if (lastIndexOfDot != -1) {
			className = className.substring(lastIndexOfDot + 1);
		}
		return className;
	}

	public static String uncamelAndCapitalize(String name) {
		return uncamel(name, true);
	}

	private static String uncamel(String name, boolean capitalize) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Traced on "XMLParser": X, M and L are appended as one run, then P gets a space and
			// is lower-cased because lower case follows it, giving "XML parser". A trailing
			// capital, as in "getX", is appended unchanged even when not capitalizing, giving "get
			// X".
			if (Character.isLowerCase(c) && i + 1 < name.length() && Character.isUpperCase(name.charAt(i + 1))) {
				buffer.append(c + " ");
			} else if (Character.isUpperCase(c) && i + 1 < name.length() && !Character.isUpperCase(name.charAt(i + 1))) {
				addSpaceIfRequired(buffer, i, c, capitalize);
			} else if (shouldTreatCurrentCapitalNotToBeAPartOfAcronym(name, i, c)) {
				addSpaceIfRequired(buffer, i, c, capitalize);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

}
