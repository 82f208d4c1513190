/*
 * Tokenizes a table row and maps each "|" to the pipe fragment, each whitespace run to Whitespace,
 * and everything else to Word.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class TableRowParser {

	private FragmentParser factory;

	public TableRowParser() {
		factory = ParserFactory.chain(new PipeParser(), new WhitespaceParser(), new WordParser());
	}

	public Sentence parse(String text) {
		RawSentence rawSentence = new RawSentence(text);
		Sentence sentence = factory.createSentence(rawSentence.split());
		return sentence;
	}
}
