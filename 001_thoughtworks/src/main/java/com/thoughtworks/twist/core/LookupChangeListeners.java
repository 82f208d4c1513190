package com.thoughtworks.twist.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Listeners are called in the order they were added; a listener added twice is called twice.
 */
public class LookupChangeListeners implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not transient, so the listeners are serialized with this object and must be serializable
	 * themselves.
	 */
	private List<LookupChangeListener> listeners = new ArrayList<LookupChangeListener>();

	public void addLookupChangeListener(LookupChangeListener listener) {
		listeners.add(listener);
	}

	public void removeLookupChangeListener(LookupChangeListener listener) {
		// Removes only the first occurrence of a listener that was added twice.
		listeners.remove(listener);
	}

	public void fireLookupChanged() {
		// A copy, so that a listener may add or remove listeners while being told.
		for (LookupChangeListener listener : new ArrayList<LookupChangeListener>(listeners)) {
			listener.lookupChanged();
		}
	}
}
