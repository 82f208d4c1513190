/*
 * A runtime exception raised when execution fails, which reports itself to an ExceptionHandler. It
 * reports its cause, or itself when there is no cause. JUnit's AssertionFailedError and Java's
 * AssertionError go to fail; anything else goes to error.
 */
package com.thoughtworks.twist.core.execution;

import junit.framework.AssertionFailedError;

public class ExecutionFailedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ExecutionFailedException(String message) {
		super(message);
	}

	public ExecutionFailedException(String message, Throwable exception) {
		super(message, exception);
	}

	public void notifyListener(ExceptionHandler handler) {
		Throwable reason = getCause() == null ? this : getCause();
		if (isAssertionFailure()) {
			handler.fail(reason);
		} else {
			handler.error(reason);
		}
	}

	public boolean isAssertionFailure() {
		Throwable reason = getCause() == null ? this : getCause();
		if (reason instanceof AssertionFailedError || reason instanceof AssertionError) {
			return true;
		}
		return false;
	}

	public interface ExceptionHandler {
		void fail(Throwable throwable);

		void error(Throwable throwable);
	}

}
