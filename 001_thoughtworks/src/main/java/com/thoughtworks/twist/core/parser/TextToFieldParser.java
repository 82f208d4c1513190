package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

import java.util.Arrays;
import java.util.List;

/**
 * Constraints: only parse whitespace and words. No commas, colons, quotes,
 * angle-brackets, and hashes...
 */
public class TextToFieldParser {

	private FragmentParser factory;

	public TextToFieldParser() {
		// Tokens come only from the whitespace split, so WhitespaceParser matches only an empty
		// token, and then only if the pattern does.
		factory = ParserFactory.chain(new WhitespaceParser(), new WordParser());
	}

	public Sentence parse(String text) {
		Sentence sentence = factory.createSentence(split(text));
		return sentence;
	}

	private List<String> split(String text) {
		// Whitespace runs are dropped, and leading whitespace yields an empty first token.
		return Arrays.asList(text.split("\\s+"));
	}

}
