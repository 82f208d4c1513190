/*
 * Tokenizes a workflow name with RawSentence and builds a Sentence of only Whitespace and Word
 * fragments. Quotes and punctuation therefore come out as Words.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class WorkflowNameParser {

	private FragmentParser factory;

	public WorkflowNameParser() {
		factory = ParserFactory.chain(new WhitespaceParser(), new WordParser());
	}

	public Sentence parse(String text) {
		RawSentence rawSentence = new RawSentence(text);
		Sentence sentence = factory.createSentence(rawSentence.split());
		return sentence;
	}
}
