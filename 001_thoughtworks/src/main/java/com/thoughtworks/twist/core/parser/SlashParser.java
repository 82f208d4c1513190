/*
 * Yields Fragments.SLASH for the first "/" this instance sees. Later slashes and all other tokens
 * go to the next parser, because sawSlash is never cleared.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Fragments;

public class SlashParser extends AbstractFragmentParser {

	private boolean sawSlash = false;

	@Override
	public Fragment create(String text) {
		return "/".equals(text) ? createFragment(text) : next.create(text);
	}

	private Fragment createFragment(String text) {
		if (!sawSlash) {
			sawSlash = true;
			return Fragments.SLASH;
		} else
			return next.create(text);
	}

}
