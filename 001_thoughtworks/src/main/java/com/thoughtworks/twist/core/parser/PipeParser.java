/*
 * Maps a lone "|" token to the shared Fragments.PIPE constant and hands every other token down the
 * chain.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Fragments;

public class PipeParser extends AbstractFragmentParser {

	@Override
	public Fragment create(String text) {
		return "|".equals(text) ? Fragments.PIPE : next.create(text);
	}

}
