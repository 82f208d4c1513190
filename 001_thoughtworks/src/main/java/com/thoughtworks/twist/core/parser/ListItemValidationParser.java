/*
 * Splits text into raw tokens and turns them into a Sentence of whitespace, quote and word
 * fragments. Unlike ListItemParser, it does no unmatched-quote handling or invalidation.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class ListItemValidationParser {
	private FragmentParser factory;

	public ListItemValidationParser() {
		factory = ParserFactory.chain(new WhitespaceParser(), new QuoteParser(), new WordParser());
	}

	public Sentence parse(String text) {
		RawSentence rawSentence = new RawSentence(text);
		Sentence sentence = factory.createSentence(rawSentence.split());
		return sentence;
	}
}
