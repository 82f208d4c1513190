/*
 * Contract for a lock with acquire and release, plus a wait and notify pair for signalling
 * completion.
 */
package com.thoughtworks.tide.core.execution;

public interface Mutex {

	public void acquire();

	public void release();

	public void waitForNotification();

	public void notifyCompletion();
	
}
