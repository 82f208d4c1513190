package com.thoughtworks.twist.core;

/**
 * Told when the values of a parameter lookup change, e.g. when another data-table row is selected.
 */
public interface LookupChangeListener {

	/**
	 * Carries no detail of what changed.
	 */
	void lookupChanged();
}
