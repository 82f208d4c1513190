/*
 * Turns a line starting with "#" into a list item, splitting the enclosing element when the line
 * falls inside one.
 */
package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.line.SimpleListItem;

public class HeadlessListBuilder extends AbstractElementBuilder {
	private final ParameterLookup lookup;

	public HeadlessListBuilder(ParameterLookup lookup) {
		this.lookup = lookup;
	}

	public void insert(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine) {
		if (shouldSplitElementBeforeInsert(previousElement, lineNumber)) {
			split(head, previousElement, lineNumber, insertion);
		} else {
			insertList(previousElement, lineNumber, insertion, newLine);
		}
	}

	private void insertList(Element element, int lineNumber, String insertion, NewLine newLine) {
		// The list gets an empty title because this line holds only an item, with no "Title:" line
		// before it. Each such line makes a new single-item List rather than extending a following
		// one.
		List list = new List(lineNumber, "", newLine, lookup);
		list.addItem(new SimpleListItem(insertion));
		element.insertAfter(list);
	}

	protected boolean matches(String insertion, int lineNumber) {
		return insertion.startsWith("#");
	}
}
