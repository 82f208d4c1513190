/*
 * Tokenizes a workflow title line and runs each token through WhitespaceParser, ColonParser,
 * CommaParser and WordParser in turn, so any token no earlier parser claims becomes a Word.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class WorkflowTitleLineParser {

	private FragmentParser factory;

	public WorkflowTitleLineParser() {
		factory = ParserFactory.chain(new WhitespaceParser(), new ColonParser(), new CommaParser(),
				new WordParser());
	}

	public Sentence parse(String text) {
		RawSentence rawSentence = new RawSentence(text);
		Sentence sentence = factory.createSentence(rawSentence.split());
		return sentence;
	}
}
