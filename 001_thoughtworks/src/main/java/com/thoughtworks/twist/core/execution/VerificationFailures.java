package com.thoughtworks.twist.core.execution;

import java.util.ArrayList;
import java.util.List;

/**
 * The verification failures collected on the current thread while one step runs. Each failure is
 * also reported to the listener set for the step, and the step goes on.
 */
public class VerificationFailures {

	/**
	 * One instance per thread, made on the first getCurrent; clearCurrent drops it, so the next
	 * getCurrent on that thread starts with no failures and no listener.
	 */
	private static final ThreadLocal<VerificationFailures> CURRENT = new ThreadLocal<VerificationFailures>() {
		@Override
		protected VerificationFailures initialValue() {
			return new VerificationFailures();
		}
	};

	private final List<Throwable> failures = new ArrayList<Throwable>();
	private TestListener listener;

	public static VerificationFailures getCurrent() {
		return CURRENT.get();
	}

	public static void clearCurrent() {
		CURRENT.remove();
	}

	public void setListener(TestListener listener) {
		this.listener = listener;
	}

	/**
	 * Called by fixture code for a check that failed without stopping the step.
	 */
	public void add(Throwable failure) {
		failures.add(failure);
		// Without a listener the failure is only collected, and nothing is reported.
		if (listener != null) {
			ErrorInfo info = new ErrorInfo(failure);
			info.markAsVerificationFailure();
			listener.verificationFailed(failure.getMessage(), info);
		}
	}

	public boolean hasFailures() {
		return !failures.isEmpty();
	}

	public Throwable[] getFailures() {
		// A copy: failures added later do not show up in an array already returned.
		return failures.toArray(new Throwable[failures.size()]);
	}
}
