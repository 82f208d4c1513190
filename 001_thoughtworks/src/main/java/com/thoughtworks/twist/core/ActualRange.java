/*
 * Span of pasted markup text, starting at an ActualOffset and measured in actual characters. It
 * can be tested for lying inside another span or converted to a visual range.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.ScenarioParser;

public class ActualRange {
	private final ActualOffset actualOffset;
    private final String text;

	public ActualRange(ActualOffset actualOffset, String pastedMarkupText) {
		this.actualOffset = actualOffset;
        this.text = pastedMarkupText;
	}

	public boolean isWithin(ActualRange other) {
		boolean isAfterOtherStart = start() >= other.start();
		boolean isBeforeOtherEnd = end() <= other.end();
		if (isAfterOtherStart && isBeforeOtherEnd)
			return true;
		return false;
	}

	public int end() {
		return start() + text.length();
	}

	public int start() {
		return actualOffset.offset();
	}

	public VisualRange toVisualRange() {
		// Reparses the markup, so the visual range holds the parsed text rather than the raw
		// markup.
		return new VisualRange(actualOffset.toVisualOffset(), new ScenarioParser().parse(text, new ExtractedConceptCoreProvider()).text());
	}
}
