/*
 * Base for a chain of responsibility that turns one line of text into a document element. build
 * asks findBuilder for the first link whose matches accepts the line, and that link inserts the
 * line after previousElement.
 */
package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.elements.Criteria;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;

public abstract class AbstractElementBuilder implements ElementBuilder {
	protected ElementBuilder next;

	public ElementBuilder then(ElementBuilder next) {
		this.next = next;
		return next;
	}

	public void build(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine) {
		ElementBuilder builder = findBuilder(insertion, lineNumber);
		builder.insert(head, previousElement, lineNumber, insertion, newLine);
	}

	public ElementBuilder findBuilder(String insertion, int lineNumber) {
		if (matches(insertion, lineNumber)) {
			return this;
		}
		// A link that does not match and has no next would dereference null here. The chain
		// therefore must end with a builder that matches everything, as CommentBuilder does.
		return next.findBuilder(insertion, lineNumber);
	}
	
	protected boolean shouldSplitElementBeforeInsert(Element element, int lineNumber) {
		return Criteria.WITHIN_ELEMENT.matches(element, lineNumber);
	}

	protected abstract boolean matches(String insertion, int lineNumber);

	protected void split(Head head, Element element, int lineNumber, String insertion) {
		element.split(lineNumber);
		head.insert(lineNumber, insertion);
	}
}
