package com.thoughtworks.twist.core.execution;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock held by the playback thread while it runs an element. waitForNotification, called while
 * the lock is held, lets it go until another thread calls notifyCompletion, then takes it back.
 */
public class DefaultMutex implements Mutex {
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition completed = lock.newCondition();
	private boolean notified;

	public void acquire() {
		lock.lock();
	}

	public void release() {
		lock.unlock();
	}

	public void waitForNotification() {
		// Reentrant, so the thread that called acquire may call this. Awaiting releases every hold
		// and restores them afterwards.
		lock.lock();
		try {
			// The flag remembers a notification sent before the wait began, and the loop rides out
			// spurious wakeups.
			while (!notified) {
				completed.awaitUninterruptibly();
			}
			// Reset, so each notification frees only one wait.
			notified = false;
		} finally {
			lock.unlock();
		}
	}

	public void notifyCompletion() {
		lock.lock();
		try {
			notified = true;
			completed.signalAll();
		} finally {
			lock.unlock();
		}
	}
}
