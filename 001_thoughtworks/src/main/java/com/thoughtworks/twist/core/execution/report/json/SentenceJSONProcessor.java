/*
 * Builds a SentenceJSONElement while a sentence is traversed. Words and whitespace are buffered
 * into one text run, and each parameter first flushes that run as a fragment and then adds itself.
 * After the traversal, addTrailingWords must be called, or any text after the last parameter is
 * lost.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;

public class SentenceJSONProcessor extends DefaultElementProcessor {
	
	private String currentSentenceFragment = "";
	private SentenceJSONElement sentence;
	
	public SentenceJSONProcessor() {
		this.sentence = new SentenceJSONElement();
	}
	
	@Override
	public void word(int column, Word word) {
		currentSentenceFragment += word.visibleText();
	}
	
	@Override
	public void parameter(int column, Parameter parameter) {
		addCurrentSentenceFragment();
		sentence.addElement(new ParameterJSONElement(parameter));
	}

	/**
	 * Skips an empty buffer, so two adjacent parameters get no empty fragment between them.
	 */
	private void addCurrentSentenceFragment() {
		if (!currentSentenceFragment.isEmpty()) {
			sentence.addElement(new FragmentJSONElement(currentSentenceFragment));
			currentSentenceFragment = "";
		}
	}

	@Override
	public void whitespace(int column, Whitespace whitespace) {
		currentSentenceFragment += " ";
	}

	public SentenceJSONElement sentence() {
		return sentence;
	}

	public void addTrailingWords() {
		addCurrentSentenceFragment();
	}

}
