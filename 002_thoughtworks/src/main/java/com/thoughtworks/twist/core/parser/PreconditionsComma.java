/*
 * Fragment for a comma in a preconditions line. Its text and markup text put the comma before the
 * rest of the chain. traverse skips it by advancing the offset by one, and it adds neither itself
 * to collections nor any markup length.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.AbstractFragment;
import com.thoughtworks.twist.core.ElementProcessor;

import java.util.List;

public class PreconditionsComma extends AbstractFragment {

	public static final String COMMA = ",";

	public PreconditionsComma() {
		super(COMMA);
	}
	
	public String text() {
		return new StringBuilder(COMMA).append(next.text()).toString(); 
	}
	
	public String markupText() {
		return new StringBuilder(COMMA).append(next.markupText()).toString(); 
	}

	public void traverse(int offset, ElementProcessor processor) {
		next.traverse(offset + COMMA.length(), processor);
	}
	
	@Override
	protected int markupStringLength() {
		return 0;
	}
	
	@Override
	public <T> void addToCollect(Class<T> type, List<T> list) {
		// Only delegates, so this fragment is never collected.
		next.addToCollect(type, list);
	}

}
