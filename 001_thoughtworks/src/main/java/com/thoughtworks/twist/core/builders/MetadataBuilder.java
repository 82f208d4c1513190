/*
 * Recognises a "Metadata:" line near the top and inserts it as a MetadataElement after
 * previousElement.
 */
package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.elements.MetadataElement;

public class MetadataBuilder extends AbstractElementBuilder {
	protected boolean matches(String insertion, int lineNumber) {
		if (insertion.trim().startsWith("Metadata:") && isAFixedPositionElement(lineNumber)) {
			return true;
		}
		return false;
	}

	private boolean isAFixedPositionElement(int lineNumber) {
		// Only line numbers below 3 qualify, so a "Metadata:" line further down falls through the
		// chain. Unlike the splitting builders, insert never splits first.
		if (lineNumber < 3) {
			return true;
		}
		return false;
	}

	public void insert(Head head, Element element, int lineNumber, String insertion, NewLine newLine) {
		element.insertAfter(new MetadataElement(lineNumber, insertion, newLine));
	}
}
