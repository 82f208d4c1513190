package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;

public class TagBuilder extends AbstractElementBuilder {
	public void insert(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine) {
		previousElement.insertAfter(new TagElement(insertion, lineNumber, newLine));
	}

	protected boolean matches(String insertion, int lineNumber) {
		// The prefix must begin the untrimmed line. A "Tags:" line anywhere else fails this test
		// and passes down the chain.
		if (insertion.startsWith("Tags:") && isInOneOfFixedPositions(lineNumber)) {
			return true;
		}
		return false;
	}

	private boolean isInOneOfFixedPositions(int lineNumber) {
		if (lineNumber == 0 || lineNumber == 1) {
			return true;
		}
		return false;
	}
}
