/*
 * Parses a list item in four steps: the text gets a leading markup string if needed, it is split
 * into tokens, the tokens go through the given parser chain, and the resulting Sentence has
 * unmatched quotes handled and is then invalidated.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class ListItemParser {

	protected String prependMarkupIfNotPresent(String text, String markUp) {
		if (text.length() == 0)
			return markUp;
		// Prepends when the markup is absent or is not first after trimming, so "  #x" is kept as
		// is but "x#" becomes "#x#".
		if (text.indexOf(markUp) == -1 || text.trim().indexOf(markUp) != 0)
			text = markUp + text;
		return text;
	}

	protected Sentence parse(String text, FragmentParser fragmentParser, String colon) {
		RawSentence rawSentence = new RawSentence(prependMarkupIfNotPresent(text, colon));
		Sentence sentence = fragmentParser.createSentence(rawSentence.split());
		sentence.handleUnmatchedQuote();
		sentence.invalidate();
		return sentence;
	}

}
