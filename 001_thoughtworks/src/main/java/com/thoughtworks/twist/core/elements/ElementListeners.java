/*
 * Keeps an ordered list of line-change listeners and passes each added or removed line count to
 * all of them. Only adding is public, so only this package can remove listeners or fire events.
 */
package com.thoughtworks.twist.core.elements;

import java.util.ArrayList;

public class ElementListeners {

	private java.util.List<ElementLineChangeListener> listeners = new ArrayList<ElementLineChangeListener>();
	
	public void addListener(ElementLineChangeListener listener) {
		// A listener added twice is notified twice.
		listeners.add(listener);
	}

	void removeListener(ElementLineChangeListener listener) {
		// ArrayList.remove takes out only the first matching entry.
		listeners.remove(listener);
	}
	
	void fireAddLine(int numberOfLines) {
		for(ElementLineChangeListener listener : listeners) {
			listener.addLine(numberOfLines);
		}
	}

	void fireRemoveLine(int linesToRemove) {
		for(ElementLineChangeListener listener : listeners) {
			listener.removeLine(linesToRemove);
		}
	}



}
