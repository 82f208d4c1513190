/*
 * Comma fragment. Its "," appears in text and markup text and counts toward markup widths, but it
 * is left out of length and of transformed output. Processing calls addFixtureClass instead of
 * adding the comma to the list.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.FragmentList;

public class Comma extends AbstractFragment {

	public static final String COMMA = ",";

	public Comma() {
		super(Comma.COMMA);
	}

	public String text() {
		return text + next.text();
	}

	@Override
	public String transform(TextOperation operation) {
		// Skips its own text, so transforming a line drops the commas and keeps only the other
		// fragments' results.
		return next.transform(operation);
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
	}

	@Override
	public int length() {
		//The comma itself is not counted in the length
        return next.length();
	}

	@Override
	protected int markupStringLength() {
		return Comma.COMMA.length();
	}

	@Override
	public int markupLength() {
		return fragmentMarkupLength() + next.markupLength();
	}
	
	@Override
	public int fragmentMarkupLength() {
		return Comma.COMMA.length();
	}
	
	public String markupText() {
		return Comma.COMMA + next.markupText();
	}

	@Override
	public void process(FragmentList fragmentList, Fragment previousFragment) {
		fragmentList.addFixtureClass();
	}
	
}
