/*
 * Ends a chain by wrapping any token in a Word, without consulting the next parser.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Word;

class WordParser extends AbstractFragmentParser {

	@Override
	public Fragment create(String word) {
		return new Word(word);
	}

}
