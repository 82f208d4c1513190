/*
 * Parses a tag line: CommaSeparatedSentence splits the text, given "Tags:", and each piece goes
 * through a chain. A piece starting with "Tags" becomes a TagsKeyWord, HiddenCommaParser gets the
 * next try, and whatever is left ends as a Tag.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.line.Sentence;

public class TagLineParser {

	private final FragmentParser factory = ParserFactory.chain(new TagKeywordParser(), new HiddenCommaParser(), new TagParser());

	public Sentence parse(String text) {
		CommaSeparatedSentence rawSentence = new CommaSeparatedSentence(text);
		return factory.createSentence(rawSentence.split("Tags:"));
	}

	private static class TagKeywordParser extends AbstractFragmentParser {
		@Override
		public Fragment create(String word) {
			return word.startsWith("Tags") ? new TagsKeyWord() : next.create(word);
		}
	}
}
