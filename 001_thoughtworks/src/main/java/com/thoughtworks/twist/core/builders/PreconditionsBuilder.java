package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.elements.PreconditionElement;

public class PreconditionsBuilder extends AbstractElementBuilder {
	private final ParameterLookup lookup;

	public PreconditionsBuilder(ParameterLookup lookup) {
		this.lookup = lookup;
	}

	public void insert(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine) {
		previousElement.insertAfter(new PreconditionElement(insertion, lineNumber, newLine, lookup));
	}

	protected boolean matches(String insertion, int lineNumber) {
		// No trim here, so leading spaces prevent a match, unlike the "Metadata:" check. A match
		// is inserted directly with no split check.
		if (insertion.startsWith("Preconditions:") && isInOneOfFixedPositions(lineNumber)) {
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
