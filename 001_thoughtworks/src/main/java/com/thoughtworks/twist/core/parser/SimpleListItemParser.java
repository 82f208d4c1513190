/*
 * Parses a simple list item by handing ListItemParser.parse the text, a chain of whitespace, hash,
 * quote, angle-bracket and word parsers, and "#" as the markup.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.line.Sentence;

public class SimpleListItemParser extends ListItemParser {
	private FragmentParser factory;
	
	public SimpleListItemParser() {
		this(new DefaultParameterLookup());
	}

	public SimpleListItemParser(ParameterLookup lookup) {
		// WordParser comes last because it accepts any token. The lookup goes only to
		// AngledBracketParser.
		factory = ParserFactory.chain(new WhitespaceParser(), new HashParser(), new QuoteParser(), new AngledBracketParser(lookup), new WordParser());
	}

	public Sentence parseSimpleListItem(String text) {
		return parse(text, factory, "#");
	}
}
