/*
 * Tokenizes method-name text and builds a Sentence of whitespace, quote and word fragments, then
 * calls handleUnmatchedQuote on it before returning.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class MethodNameParser {

	private FragmentParser factory;

	public MethodNameParser() {
		factory = ParserFactory.chain(new WhitespaceParser(), new QuoteParser(), new WordParser());
	}

	public Sentence parse(String text) {
		RawSentence rawSentence = new RawSentence(text);
		Sentence sentence = factory.createSentence(rawSentence.split());
		sentence.handleUnmatchedQuote();
		return sentence;
	}
}
