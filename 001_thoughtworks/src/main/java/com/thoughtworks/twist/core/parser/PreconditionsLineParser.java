/*
 * Parses a preconditions line: CommaSeparatedSentence splits the text, given the "Preconditions:"
 * keyword, and each piece goes through a chain. A piece starting with "Preconditions" becomes the
 * keyword fragment, HiddenCommaParser gets the next try, and anything left becomes a Precondition
 * bound to the ParameterLookup passed to the constructor. PrecondtionsParser ends the chain and
 * never consults a next parser.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.Sentence;

import java.util.List;

public class PreconditionsLineParser {

	private FragmentParser factory;

	public PreconditionsLineParser(ParameterLookup lookup) {
		factory = ParserFactory.chain(new PreconditionsKeywordParser(),
				new HiddenCommaParser(), new PrecondtionsParser(lookup));
	}

	public Sentence parse(String text) {
		CommaSeparatedSentence rawSentence = new CommaSeparatedSentence(text);
		Sentence sentence = factory.createSentence(rawSentence.split(PreconditionsKeyWord.KEY_WORD_COLON));
		return sentence;
	}
	
	public static class PrecondtionsParser extends AbstractFragmentParser {

		private final ParameterLookup parameterLookup;

		public PrecondtionsParser(ParameterLookup lookup) {
			this.parameterLookup = lookup;
		}

		@Override
		public Fragment create(String word) {
			return new Precondition(word, parameterLookup);
		}

	}
	
	private static class PreconditionsKeywordParser extends AbstractFragmentParser {

		@Override
		public Sentence createSentence(List<String> words) {
			return super.createSentence(words);
		}

		@Override
		public Fragment create(String word) {
			// This is only a prefix test, so "Preconditions" without a colon, or a longer word
			// such as "PreconditionsX", also yields the keyword fragment.
			return word.startsWith("Preconditions") ? new PreconditionsKeyWord() : next.create(word);
		}
	}

}
