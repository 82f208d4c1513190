/*
 * Invisible fragment for the "Tags:" keyword. Its text is always that constant, the same string
 * TagLineParser passes to the splitter.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.InvisibleFragment;

public class TagsKeyWord extends InvisibleFragment {
	private static final long serialVersionUID = 1L;
	public static final String KEY_WORD_COLON = "Tags:";

	public TagsKeyWord() {
		super(KEY_WORD_COLON);
	}
}
