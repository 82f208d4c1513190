/*
 * Ends a tag chain: every token it receives becomes a Tag, and no next parser is consulted.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Tag;

class TagParser extends AbstractFragmentParser {
	@Override
	public Fragment create(String word) {
		return new Tag(word);
	}
}
