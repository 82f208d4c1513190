/*
 * Splits a comma-separated metadata line with CommaSeparatedSentence, passing it the "Metadata:"
 * keyword. Each piece becomes a KeyValue when it holds "=", and a Word otherwise.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class MetadataParser {

	private FragmentParser factory;

	public MetadataParser() {
		factory = ParserFactory.chain(new KeyValueParser(), new WordParser());
	}

	public Sentence parse(String text) {
		CommaSeparatedSentence rawSentence = new CommaSeparatedSentence(text);
		Sentence sentence = factory.createSentence(rawSentence.split("Metadata:"));
		return sentence;
	}
}
