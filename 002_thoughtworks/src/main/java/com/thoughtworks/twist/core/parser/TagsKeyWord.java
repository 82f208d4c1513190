package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.AbstractFragment;
import com.thoughtworks.twist.core.ElementProcessor;

import java.util.List;

/**
 * Fragment for the "Tags:" keyword at the head of a tags line. Its text and markup text put the
 * keyword before the chain. traverse advances the offset by the five keyword characters, and the
 * keyword is never collected or counted as markup.
 */
public class TagsKeyWord extends AbstractFragment {

	public static final String KEY_WORD_COLON = "Tags:";

	public TagsKeyWord() {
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
		// Only delegates, so the keyword is never collected.
		next.addToCollect(type, list);
	}

}
