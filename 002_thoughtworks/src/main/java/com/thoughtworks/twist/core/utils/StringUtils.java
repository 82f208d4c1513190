/*
 * Static string helpers for quoting, splicing, joining and readable labels; unQuote builds on
 * isQuoted, hasMatchedQuotes builds on safePeek, and the Collection join delegates to the array
 * join. The two factory methods return StringTransformation objects: a SurroundTransform, or a
 * PrefixTransform given the Bold and Italic start markup texts.
 */
package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.core.Bold;
import com.thoughtworks.twist.core.Italic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

public class StringUtils {
	private static final Character ESCAPED = '\\';
	private static final Character QUOTE = '\"';
	
	/**
	 * Strips only one outer pair of quotes after trimming and keeps any spaces inside them;
	 * unquoted text comes back trimmed.
	 */
	public static String unQuote(String text) {
		text = text.trim();
		
		if (isQuoted(text)) {
			return text.substring(1, text.length() - 1);
		}
		
		return text.trim();
	}

	public static boolean isQuoted(String text) {
		text = text.trim();
		
		if (text.startsWith("\"") && text.endsWith("\"")) {
			return true;
		}
		
		return false;
	}

	public static boolean isEmpty(String text) {
		if (text == null || text.trim().equals("")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A stack holds at most an open quote with a pending backslash above it. A backslash escapes
	 * the next character, a second backslash cancels it, and an unescaped quote either closes the
	 * open quote or opens one. One opening and one closing quote pass, as does a lone escaped
	 * quote; a single bare quote fails, and so does text ending in an unpaired backslash.
	 */
	public static boolean hasMatchedQuotes(String text) {
		Stack<Character> characters = new Stack<Character>();
		
		for (char c : text.toCharArray()) {			
			if (c == ESCAPED) {
				if (safePeek(characters, ESCAPED)) {					
					characters.pop();
				}
				else {
					characters.push(ESCAPED);
				}
			}
			
			else if (c == QUOTE) {
				if (safePeek(characters, ESCAPED)) {
					characters.pop();
				}
				else if (safePeek(characters, QUOTE)) {
					characters.pop();
				}
				else {
					characters.push(QUOTE);
				}
			}
			
			else {
				if (safePeek(characters, ESCAPED)) {
					characters.pop();
				}
			}
		}
		
		return characters.isEmpty();
	}

	private static boolean safePeek(Stack<Character> characters, Character c) {
		return (!characters.isEmpty() && characters.peek() == c);
	}
	
	public static String trimEnd(String theString, String trimChars) {
		if (theString.endsWith(trimChars)) {
			return theString.substring(0, theString.length() - trimChars.length());
		}
		
		return theString;
	}

	/**
	 * Removes the first occurrence only, so hello world minus lo gives hel world. If smallerString
	 * is absent, indexOf gives -1 and substring throws.
	 */
	public static String substract(String biggerString, String smallerString) {
		int smallerStringStart = biggerString.indexOf(smallerString);
		int smallerStringEnd = smallerStringStart + smallerString.length();
		
		return biggerString.substring(0, smallerStringStart) + biggerString.substring(smallerStringEnd, biggerString.length());
	}

	/**
	 * Every element but the last is followed by the delimiter; an empty array gives an empty
	 * string.
	 */
	public static String join(String[] strings, String delimiter) {
		StringBuilder joinedString = new StringBuilder();
		
		int i = 0;
		for (; i < strings.length - 1; i++) {			
			joinedString.append(strings[i]).append(delimiter);
		}
		
		if (strings.length > 0) {
			joinedString.append(strings[i]);
		}
		
		return joinedString.toString();
	}
	
	public static String join(Collection<String> strings, String delimiter) {		
		return StringUtils.join(strings.toArray(new String[0]), delimiter);
	}

	public static int count(String text, char toCount) {
		int count = 0;
		
		for (char c : text.toCharArray()) {
			if (c == toCount) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Repeats the seed sentence, recursing on the length still missing and cutting the last copy
	 * short.
	 */
	public static String random(int requiredLength) {
		StringBuffer result = new StringBuffer();
		String seed = "A quick brown fox jumps over a lazy dog. ";
		
		if (requiredLength <= seed.length()) {
			result.append(seed.substring(0, requiredLength));
		}
		else {
			result.append(seed).append(random(requiredLength - seed.length()));
		}
		
		return result.toString();					
	}
	
	/**
	 * Capitalizes the first character and adds a space before an uppercase letter only when the
	 * previous character is not uppercase, so loginPage gives Login Page and ABCTest stays
	 * ABCTest. Empty text throws on index 0.
	 */
	public static String humanize(String text) {
		StringBuffer result = new StringBuffer();
		
		char [] characters = text.toCharArray();
		result.append(Character.toUpperCase(characters[0]));
		
		for (int i = 1; i < characters.length; i++) {
			if (!Character.isUpperCase(characters[i - 1]) && Character.isUpperCase(characters[i])) {
				result.append(" ");
			}
			result.append(characters[i]);
		}
		
		return result.toString();
	}

	public static StringTransformation prefixTransform(String prefix, boolean shouldRemoveIfPrefixExists) {
        List<String> markupsToBeRemoved = new ArrayList<String>();
        markupsToBeRemoved.add(Bold.start().markupText());
        markupsToBeRemoved.add(Italic.start().markupText());
		return new PrefixTransform(prefix, shouldRemoveIfPrefixExists, markupsToBeRemoved);
	}
	
	public static StringTransformation surroundTransform(String surroundWith) {
		return new SurroundTransform(surroundWith);
	}
}
