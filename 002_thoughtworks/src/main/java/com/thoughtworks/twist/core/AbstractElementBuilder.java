/*
 * Picks a handler for inserted text along a chain of builders. build asks findBuilder for the
 * first builder whose matches accepts the text, then hands the whole insertion to that builder's
 * insert.
 */
package com.thoughtworks.twist.core;

public abstract class AbstractElementBuilder implements ElementBuilder {
	protected ElementBuilder next;

	/**
	 * Returns the appended builder rather than this, so calls can be strung together to grow the
	 * chain link by link.
	 */
	public ElementBuilder then(ElementBuilder nextBuilder) {
		this.next = nextBuilder;
		return nextBuilder;
	}

	public void build(Head head, Element destinationElement,
			int insertAtLineNumber, String insertable, NewLine newLine) {
		findBuilder(insertable).insert(head, destinationElement, insertAtLineNumber,
				insertable, newLine);
	}
	
	public ElementBuilder findBuilder(String insertable) {
		if(matches(insertable)) return this;
		// The search recurses only forward, so the chain must reach a builder that accepts the
		// text, or NULL_BUILDER, whose findBuilder throws IllegalArgumentException.
		return next.findBuilder(insertable);
	}

	protected boolean shouldSplitElementBeforeInsert(Element destinationElement,
			int insertAtLineNumber) {
		return Criteria.WITHIN_ELEMENT.matches(destinationElement,
				insertAtLineNumber);
	}
	protected abstract boolean matches(String insertable);

	
	protected void split(Head head, Element destinationElement,
			int insertAtLineNumber, String insertable) {
		destinationElement.split(insertAtLineNumber);
		head.insert(insertAtLineNumber, insertable);
	}
}
