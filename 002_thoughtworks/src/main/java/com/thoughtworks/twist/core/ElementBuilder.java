/*
 * One link in the chain of builders that turns inserted text into elements. build locates a
 * handler with findBuilder and calls that handler's insert.
 */
package com.thoughtworks.twist.core;

public interface ElementBuilder {
	/**
	 * End of a chain. then ignores its argument and returns itself. build and insert do nothing.
	 * findBuilder throws IllegalArgumentException, so text that no builder claims fails rather
	 * than being dropped.
	 */
	public static final ElementBuilder NULL_BUILDER = new ElementBuilder() {
		public void build(Head head, Element destinationElement, int insertAtLineNumber,
				String insertable, NewLine newLine) {
		}

		public ElementBuilder then(ElementBuilder nextBuilder) {
			return this;
		}

		public ElementBuilder findBuilder(String insertable) {
			throw new IllegalArgumentException("Cannot handle insertion");
		}

		public void insert(Head head, Element destinationElement,
				int insertAtLineNumber, String insertable, NewLine newLine) {
		}
	};

	void build(Head head, Element destinationElement, int insertAtLineNumber,
			String insertable, NewLine newLine);

	ElementBuilder then(ElementBuilder nextBuilder);

	ElementBuilder findBuilder(String insertable);

	void insert(Head head, Element destinationElement, int insertAtLineNumber,
			String insertable, NewLine newLine);
}
