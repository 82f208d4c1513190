/*
 * Invisible fragment standing for the "Preconditions:" keyword. Its text is always that constant,
 * which PreconditionsLineParser also passes to the splitter.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.InvisibleFragment;

public class PreconditionsKeyWord extends InvisibleFragment {
	private static final long serialVersionUID = 1L;
	public static final String KEY_WORD_COLON = "Preconditions:";

	public PreconditionsKeyWord() {
		super(KEY_WORD_COLON);
	}
}
