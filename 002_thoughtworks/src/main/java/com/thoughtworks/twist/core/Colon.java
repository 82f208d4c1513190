/*
 * Colon fragment whose ":" counts in text, markup text and markup lengths. When a fragment list is
 * processed it calls addLastFixtureClass instead of adding itself.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.FragmentList;

public class Colon extends AbstractFragment {
	public static final String COLON = ":";

	public Colon() {
		super(Colon.COLON);
	}

	public String text() {
		return text + next.text();
	}

	/**
	 * Reports nothing to the processor, so a traversal passes over the colon.
	 */
	public void traverse(int offsetAtLine, ElementProcessor processor) {
	}

	@Override
	protected int markupStringLength() {
		return text.length();
	}
	
	@Override
	public int markupLength() {
		return fragmentMarkupLength() + next.markupLength();
	}
	
	@Override
	public int fragmentMarkupLength() {
		return text.length();
	}
	
	public String markupText() {
		return text + next.markupText();
	}

	@Override
	public void process(FragmentList fragmentList, Fragment previousFragment) {
		fragmentList.addLastFixtureClass();
	}

}
