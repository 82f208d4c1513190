/*
 * A closing double-quote fragment. Its text and markup are the quote followed by the next
 * fragment's output, while traversal and transformation skip it and go straight to the next
 * fragment.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.FragmentList;

public class EndQuote extends AbstractFragment {

	public EndQuote() {
		super("\"");
	}

	@Override
	public String markupText() {
		return text + next.markupText();
	}

	@Override
	public String text() {
		return text + next.text();
	}

	@Override
	public void process(FragmentList fragmentList, Fragment previousFragment) {
		// Reaching a closing quote tells the list to add a parameter, presumably from the text
		// since the opening quote.
		fragmentList.addParameter();
	}

	public void traverse(int offset, ElementProcessor processor) {
		next.traverse(offset, processor);
	}

	public String transform(TextOperation operation) {
		return next.transform(operation);
	}

	@Override
	protected int markupStringLength() {
		// Zero markup length, because the quote counts as text.
		return 0;
	}
}
