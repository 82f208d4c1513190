/*
 * A lock with a wait and notify pair; NULL_MUTEX implements all four calls as no-ops.
 */
package com.thoughtworks.twist.core.execution;

public interface Mutex {
	void acquire();

	void release();

	void waitForNotification();

	void notifyCompletion();

	public static Mutex NULL_MUTEX = new Mutex() {

		public void waitForNotification() {

		}

		public void release() {

		}

		public void notifyCompletion() {

		}

		public void acquire() {

		}
	};
}
