/*
 * A token made only of one or more whitespace characters becomes a Whitespace fragment. Any other
 * token, including an empty one, goes down the chain.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Whitespace;

class WhitespaceParser extends AbstractFragmentParser {
	@Override
	public Fragment create(String s) {
		return s.matches("\\s+") ? new Whitespace(s) : next.create(s);
	}
}
