/*
 * Visible fragment holding one double-quote character; its traverse does nothing, so element
 * processors never see it.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.elements.ElementProcessor;

public class StartQuote extends VisibleFragment {
	private static final long serialVersionUID = 1L;
	public static final String QUOTE = "\"";
	public StartQuote() {
		super(QUOTE);
	}
	@Override
	public void traverse(int offset, ElementProcessor elementProcessor) {
	}
	
}
