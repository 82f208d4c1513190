/*
 * Holds the listeners of one element and passes each added or removed line number to every
 * listener, in registration order.
 */
package com.thoughtworks.twist.core;

import java.util.ArrayList;

class ElementListeners {

	/**
	 * A list allows duplicates: a listener added twice is notified twice, and removeListener drops
	 * only its first occurrence.
	 */
	private java.util.List<ElementLineChangeListener> listeners = new ArrayList<ElementLineChangeListener>();

	void addListener(ElementLineChangeListener elementLineChangeListener) {
		listeners.add(elementLineChangeListener);
	}

	void removeListener(ElementLineChangeListener elementLineChangeListener) {
		listeners.remove(elementLineChangeListener);
	}

	void fireAddLine(int absoluteLineNumber) {
		for (ElementLineChangeListener listener : listeners) {
			listener.addLine(absoluteLineNumber);
		}
	}

	void fireRemoveLine(int absoluteLineNumber) {
		for (ElementLineChangeListener listener : listeners) {
			listener.removeLine(absoluteLineNumber);
		}
	}

}
