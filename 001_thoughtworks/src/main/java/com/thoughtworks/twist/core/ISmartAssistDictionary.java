package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.WordRangeFinderStrategy;
import com.thoughtworks.twist.core.line.ListItem;

/**
 * Synonyms for smart assist: a step said in other words, and how words of a proposal are matched.
 */
public interface ISmartAssistDictionary {

	/**
	 * Decides which words of a proposal match the words that were typed.
	 */
	WordRangeFinderStrategy getWordCompareStrategy();

	ListItem getSynonym(ListItem listItem);
}
