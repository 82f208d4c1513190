/*
 * Predicates that relate a line number to an element, used by builders and by Element.find to
 * decide where inserted text belongs. WITHIN_OR_LINE_AFTER_ELEMENT is the union of the other two.
 */
package com.thoughtworks.twist.core;

public interface Criteria {

	public static final Criteria WITHIN_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement,
				int insertAtLineNumber) {
			if (insertAtLineNumber >= destinationElement
					.actualStartLineNumber()
					&& insertAtLineNumber <= destinationElement
							.actualEndLineNumber()) {
				return true;
			}
			return false;
		}
	};

	public static final Criteria WITHIN_OR_LINE_AFTER_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement,
				int insertAtLineNumber) {
			if (WITHIN_ELEMENT.matches(destinationElement, insertAtLineNumber))
				return true;
			// LINE_AFTER_ELEMENT is declared below, but it is read only when matches runs, after
			// all the constants exist.
			if (LINE_AFTER_ELEMENT.matches(destinationElement,
					insertAtLineNumber))
				return true;
			return false;
		}
	};

	public static final Criteria LINE_AFTER_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement,
				int insertAtLineNumber) {
			// Matches only the first line past the element: start 5 with 3 lines gives 8.
			if (insertAtLineNumber == destinationElement
					.actualStartLineNumber()
					+ destinationElement.actualLineCount()) {
				return true;
			}
			return false;
		}
	};

	 boolean matches(Element destinationElement, int insertAtLineNumber);

}
