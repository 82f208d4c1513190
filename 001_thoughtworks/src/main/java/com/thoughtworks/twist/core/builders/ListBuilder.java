/*
 * Handles a list title line, one ending in a colon. It either starts a new List or gives an
 * existing following List its workflow title.
 */
package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.fragments.Bold;
import com.thoughtworks.twist.core.fragments.Italic;

public class ListBuilder extends AbstractElementBuilder {
	private final ParameterLookup lookup;

	public ListBuilder(ParameterLookup lookup) {
		this.lookup = lookup;
	}

	public void insert(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine) {
		if (shouldSplitElementBeforeInsert(previousElement, lineNumber)) {
			split(head, previousElement, lineNumber, insertion);
		} else if (previousElement.next() instanceof List) {
			addWorkflowTitle((List) previousElement.next(), insertion);
		} else {
			previousElement.insertAfter(new List(lineNumber, insertion, newLine, lookup));
		}
	}

	private void addWorkflowTitle(List subsequentList, String insertion) {
		subsequentList.addWorkflowTitle(insertion);
	}

	protected boolean matches(String insertion, int lineNumber) {
		// For example, "Steps:" matches, while "h1. Steps:" and lines containing bold or italic
		// start markup are left to later builders.
		if (insertion.endsWith(":") && !insertion.contains(Bold.start().markupText())
				&& !insertion.contains(Italic.start().markupText())
				&& !insertion.startsWith("h1.")) {
			return true;
		}
		return false;
	}
}
