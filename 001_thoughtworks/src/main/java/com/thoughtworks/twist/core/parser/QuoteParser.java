/*
 * Turns each lone double-quote token into alternating StartQuote and EndQuote fragments, notifying
 * the chain of each one, and passes every other token on.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.EndQuote;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.StartQuote;

class QuoteParser extends AbstractFragmentParser {

	private boolean started = false;
	
	@Override
	public Fragment create(String word) {
		return "\"".equals(word) ? create() : next.create(word);
	}

	private Fragment create() {
		// The flag flips on every quote, so the 1st, 3rd and later odd quotes seen by this
		// instance open, and the even ones close. Nothing here resets it between texts.
		started = !started;
		return started ? startQuote() : endQuote();
	}

	private EndQuote endQuote() {
		notifyChain("foundMatchingEndQuote");
		return new EndQuote();
	}

	private StartQuote startQuote() {
		notifyChain("foundStartQuote");
		return new StartQuote();
	}

}
