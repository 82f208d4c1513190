/*
 * Fragment for the "Preconditions:" keyword at the head of a preconditions line. Its text and
 * markup text put the keyword before the rest of the chain. traverse advances the offset by the 14
 * keyword characters, and the keyword is never collected or counted as markup.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.AbstractFragment;
import com.thoughtworks.twist.core.ElementProcessor;

import java.util.List;

public class PreconditionsKeyWord extends AbstractFragment {

	public static final String KEY_WORD_COLON = "Preconditions:";

	public PreconditionsKeyWord() {
		super(KEY_WORD_COLON);
	}
	
	public String text() {
		return new StringBuilder(text).append(next.text()).toString(); 
	}
	
	public String markupText() {
		return new StringBuilder(text).append(next.markupText()).toString(); 
	}

	public void traverse(int offset, ElementProcessor processor) {
		next.traverse(offset + text.length(), processor);
	}
	
	@Override
	protected int markupStringLength() {
		return 0;
	}
	
	@Override
	public <T> void addToCollect(Class<T> type, List<T> list) {
		// Only delegates, so the keyword itself is never collected.
		next.addToCollect(type, list);
	}

}
