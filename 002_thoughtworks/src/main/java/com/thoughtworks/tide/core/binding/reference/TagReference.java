/*
 * Holds a scenario tag and checks its characters; resolve always returns null, whatever resolver
 * is passed.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.exception.TagResolutionException;

public class TagReference implements Reference {

	private final String tag;

	public TagReference(String tag) {
		this.tag = tag;
	}

	@Override
	public String getName() {
		return tag;
	}

	public <T> T resolve(ElementResolver<T> elementResolver) {
		return null;
	}

	@Override
	public void validate(ElementResolver<?> elementResolver) {
		// A leading '!' is rejected first, then each character must be a letter, digit, whitespace
		// or '-': "smoke-test 1" passes, "a_b" fails on '_'. An empty tag passes both checks.
		if (tag.startsWith("!"))
			throw new TagResolutionException("Tag cannot start with an '!'. Invalid tag:" + tag);
		for(char c : tag.toCharArray()) {
			if (!isAlphaNumericOrWhiteSpaceOrHyphen(c))
				throw new TagResolutionException("Tag should be aplha-numeric. Invalid tag:" + tag);
		}
	}

	private boolean isAlphaNumericOrWhiteSpaceOrHyphen(char c) {
		if (Character.isLetter(c) || Character.isDigit(c) ||  Character.isWhitespace(c) || c == '-') return true;
		return false;
	}
}
