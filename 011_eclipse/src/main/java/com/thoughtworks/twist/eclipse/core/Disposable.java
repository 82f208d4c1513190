package com.thoughtworks.twist.eclipse.core;

/**
 * Something that holds listeners or caches and must be let go of when its owner closes.
 */
public interface Disposable {
	/**
	 * Releases what the object holds; called by its owner on closing.
	 */
	void dispose();
}
