package com.thoughtworks.twist.eclipse.core.utils;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A selection listener with one hook for both the plain and the default selection (a click or
 * Enter on a link or button).
 */
public abstract class SelectionAdapter implements SelectionListener {

	public void widgetSelected(SelectionEvent e) {
		handleSelection(e);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		handleSelection(e);
	}

	/**
	 * Called for both a plain and a default selection. Only the event tells them apart.
	 */
	protected abstract void handleSelection(SelectionEvent e);
}
