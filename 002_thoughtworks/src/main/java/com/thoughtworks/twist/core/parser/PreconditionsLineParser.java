/*
 * Parses a preconditions line into a fragment chain. TagSentence removes the keyword and splits
 * the rest at commas, then each piece goes through the keyword, comma and precondition parsers.
 * Any piece that is neither the keyword nor a lone comma becomes a Precondition, so the last
 * parser never delegates.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Precondition;

import java.util.List;

public class PreconditionsLineParser {
	
	private FragmentParser factory =
		ParserFactory.chain(		
				new PreconditionsKeywordParser(),
				new PreconditionsCommaParser(),
				new PrecondtionsParser()	
			);
	
	public Fragment parse(String line) {
		return factory.createSentence(
			new TagSentence(line).split(PreconditionsKeyWord.KEY_WORD_COLON)); 
	}
	
	private class PreconditionsKeywordParser extends AbstractFragmentParser {
		@Override
		public Fragment createSentence(List<String> words) {
			return super.createSentence(words);
		}

		public Fragment create(String word) {
			// TagSentence puts the exact keyword first, and this prefix test matches it.
			return word.startsWith("Preconditions") ? new PreconditionsKeyWord() : next.create(word);
		} 
	}
	private class PreconditionsCommaParser extends AbstractFragmentParser {
		public Fragment create(String word) {
			// Comma words are the exact "," strings that TagSentence inserts between pieces.
			return word.equals(",") ? new PreconditionsComma() : next.create(word);
		} 
	}
	
	public class PrecondtionsParser extends AbstractFragmentParser {
		public Fragment create(String word) {		
			// Pieces keep any surrounding spaces, because TagSentence does not trim them.
			return new Precondition(word);
		} 
	}		

}
