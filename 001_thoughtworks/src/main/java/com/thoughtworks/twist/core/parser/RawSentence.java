/*
 * Tokenizes a line for the fragment parsers in three stages. First, a word BreakIterator cuts the
 * text into pieces. Next, any piece holding "_" or a double quote is cut again around that
 * character. Finally, a last pass joins a backslash with a following quote or ">".
 */
package com.thoughtworks.twist.core.parser;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Splits text into words, whitespace and delimiters using a word
 * {@link BreakIterator}; backslash-escaped quotes and angle brackets are kept
 * as single tokens.
 */
class RawSentence {
	private final String text;

	public RawSentence(String text) {
		if (text == null)
			throw new IllegalArgumentException("null input param");
		this.text = text;
	}

	public List<String> split() {
		ArrayList<String> sentence = new ArrayList<String>();

		BreakIterator breakIterator = BreakIterator.getWordInstance();
		breakIterator.setText(text);
		int start = breakIterator.first();
		int end = breakIterator.next();
		while (end != BreakIterator.DONE) {
			String possibleWord = text.substring(start, end);
			// Underscore is tested first, so a piece containing both "_" and a quote is split only
			// at underscores.
			if (possibleWord.contains("_")) {
				sentence.addAll(splitAtCharacter(possibleWord, "_"));
			} else if(possibleWord.contains("\"")) {
				sentence.addAll(splitAtCharacter(possibleWord, "\""));
			} else {
				sentence.add(possibleWord);
			}
			start = end;
			end = breakIterator.next();
		}
		return checkEscapedDelimiters(sentence);
	}

	/**
	 * Walks every token except the last. A "\\" followed by "\"" or ">" is merged with that token,
	 * and the index skips past the consumed one.
	 */
	private List<String> checkEscapedDelimiters(List<String> sentence) {
		List<String> resultedList =  new ArrayList<String>();
		int i = 0;
		for (i = 0; i < sentence.size() - 1; i++) {
			String word = sentence.get(i);
			if ("\\".equals(word) ) {
				if ("\"".equals(sentence.get(i+1) )) {
					word += "\"";
					i++;	
				} 
				else if (">".equals(sentence.get(i+1))){
					word += ">";
					i++;
				}
			}
			resultedList.add(word);
		}
		// After the loop, i equals size-1 only if the last token was not merged, so it is added
		// here. For example, ["\\", "\""] ends with i = 2 and adds nothing, while ["a", "b"] ends
		// with i = 1 and adds "b". An empty list ends with i = 0, not -1, so the result is empty.
		if(i == sentence.size() -1){
			resultedList.add(sentence.get(i));
		}
		return resultedList;
	}

	List<String> splitAtCharacter(String word, String character) {
		List<String> splitString = new ArrayList<String>();
		// returnDelims set to true keeps each delimiter as its own token, so
		// splitAtCharacter("a_b", "_") gives "a", "_", "b".
		StringTokenizer tokenizer = new StringTokenizer(word, character, true);
		while (tokenizer.hasMoreElements())
			splitString.add(tokenizer.nextToken());
		return splitString;
	}
}
