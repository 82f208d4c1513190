package com.thoughtworks.tide.core.execution;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock held by one thread at a time, plus a signal: waitForNotification blocks until another
 * thread calls notifyCompletion. A notification given before anyone waits is kept for the next
 * waiter.
 */
public class DefaultMutex implements Mutex {
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Starts with no permits so the first wait blocks. Each notify adds one permit, so two
	 * notifies release two waits.
	 */
	private final Semaphore completion = new Semaphore(0);

	public void acquire() {
		lock.lock();
	}

	public void release() {
		// Only the owning thread may release. Others get IllegalMonitorStateException.
		lock.unlock();
	}

	public void waitForNotification() {
		completion.acquireUninterruptibly();
	}

	public void notifyCompletion() {
		completion.release();
	}
}
