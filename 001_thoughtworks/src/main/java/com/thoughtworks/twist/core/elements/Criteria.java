/*
 * Holds reusable tests for whether a line number falls on a given element. Each test compares the
 * number with the element's start line, its end line or its line count.
 */
package com.thoughtworks.twist.core.elements;

public interface Criteria {

	Criteria WITHIN_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement, int actualLine) {
			if(actualLine >= destinationElement.actualStartLineNumber() && actualLine <= destinationElement.actualEndLineNumber()) {
				return true;
			}
			return false;
		}
		
	};
	
	Criteria VISUAL_WITHIN_ELEMENT = new Criteria(){

		public boolean matches(Element destinationElement, int visualLine) {
			// Compares only with the element's visual line count and never with its start, so
			// visualLine must be relative to the element.
			if(visualLine <= destinationElement.elementVisualLineCount()) {
				return true;
			}
			return false;
		}
		
	};
	
	Criteria WITHIN_OR_LINE_AFTER_ELEMENT = new Criteria() {
		public boolean matches(Element destinationElement, int actualLine) {
			// LINE_AFTER_ELEMENT is read when matches runs, not when this constant is set up, so
			// declaring it further down works.
			if(WITHIN_ELEMENT.matches(destinationElement, actualLine) || LINE_AFTER_ELEMENT.matches(destinationElement, actualLine)) {
				return true;
			}
			return false;
		}
	};
	
	Criteria LINE_AFTER_ELEMENT = new Criteria() {

		public boolean matches(Element destinationElement, int actualLine) {
			if(actualLine == destinationElement.actualStartLineNumber() + destinationElement.elementActualLineCount()) {
				return true;
			}
			return false;
		}
		
	};
	
	public boolean matches(Element destinationElement, int atLine);

	
	
}
