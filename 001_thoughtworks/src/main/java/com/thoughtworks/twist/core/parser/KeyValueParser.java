/*
 * Words holding an "=" become KeyValue fragments, and all other words pass to the next parser.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;

class KeyValueParser extends AbstractFragmentParser {

	public Fragment create(String word) {
		return word.contains("=") ? new KeyValue(word) : next.create(word);
	}

}
