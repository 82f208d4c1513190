package com.thoughtworks.twist.language.java;

import com.thoughtworks.twist.core.execution.LanguageConstants;

import java.util.Arrays;
import java.util.List;

/**
 * The words of Java that a step may not turn into, and the prefix that makes setter names.
 */
public class JavaConstants implements LanguageConstants {

	/**
	 * The trailing space makes "set " a separate word, so the setter of "first name" becomes
	 * "setFirstName".
	 */
	private static final String SETTER_PREFIX = "set ";
	/**
	 * Reserved words in lower case, as Java spells them; "goto" and "const" are reserved though
	 * unused. The literals true, false and null are not listed.
	 */
	private static final List<String> KEY_WORDS = Arrays.asList("abstract", "continue", "for", "new", "switch", "assert", "default", "goto", "package",
			"synchronized", "boolean", "do", "if", "private", "this", "break", "double", "implements", "protected", "throw", "byte", "else", "import",
			"public", "throws", "case", "enum", "instanceof", "return", "transient", "catch", "extends", "int", "short", "try", "char", "final", "interface",
			"static", "void", "class", "finally", "long", "strictfp", "volatile", "const", "float", "native", "super", "while");
	/**
	 * Constructor and static-initializer names, which reflection can report but a step must never
	 * map to.
	 */
	private static final List<String> ILLEGAL_METHODS = Arrays.asList("<init>", "<clinit>");

	public List<String> getKeywords() {
		// The same list on every call; Arrays.asList is fixed-size, so adding to or removing from
		// it throws.
		return KEY_WORDS;
	}

	public List<String> getIllegalMethods() {
		return ILLEGAL_METHODS;
	}

	public String getSetterPrefix() {
		return SETTER_PREFIX;
	}

	public String languageName() {
		return "Java";
	}
}
