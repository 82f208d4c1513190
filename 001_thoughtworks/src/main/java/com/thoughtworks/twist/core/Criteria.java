/*
 * Ready-made tests of whether a line offset falls inside, or just after, an element.
 */
package com.thoughtworks.twist.core;

public interface Criteria {
	Criteria WITHIN_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement, int destinationOffset) {
			if (destinationOffset >= destinationElement.actualStartLineNumber()
				&& destinationOffset <= destinationElement.actualEndLineNumber())
				return true;
			return false;
		}
	};

	Criteria VISUAL_WITHIN_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement, int destinationOffset) {
			// Only an upper bound is checked: any offset up to the visual line count matches,
			// including zero.
			if (destinationOffset <= destinationElement.elementVisualLineCount())
				return true;
			return false;
		}
	};

	Criteria WITHIN_OR_LINE_AFTER_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement, int destinationOffset) {
			if (WITHIN_ELEMENT.matches(destinationElement, destinationOffset)
				|| LINE_AFTER_ELEMENT.matches(destinationElement, destinationOffset))
				return true;
			return false;
		}
	};

	Criteria LINE_AFTER_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement, int destinationOffset) {
			// This is the line right after the element: a start of 10 with 3 lines gives 13.
			if (destinationOffset == destinationElement.actualStartLineNumber() + destinationElement.elementActualLineCount())
				return true;
			return false;
		}
	};

	boolean matches(Element destinationElement, int destinationOffset);
}
