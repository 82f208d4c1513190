/*
 * Holds the outcome of one invocation, either a return value or a Throwable. A JUnit or Java
 * assertion error counts as an assertion failure and any other Throwable counts as an exception,
 * so isFailure is true exactly when a Throwable is set.
 */
package com.thoughtworks.twist.core.binding;

import junit.framework.AssertionFailedError;

public class InvocationResult {

	private Object value;

	private Throwable throwable;

	public void setReturnValue(Object value) {
		this.value = value;
	}

	public Object getReturnValue() {
		return value;
	}

	public void setException(Throwable e) {
		this.throwable = e;
	}

	public boolean isAssertionFailure() {
		if (throwable == null)
			return false;
		return throwable instanceof AssertionFailedError || throwable instanceof AssertionError;
	}

	public boolean isException() {
		if (throwable == null || isAssertionFailure())
			return false;
		return true;
	}

	public Throwable exception() {
		return throwable;
	}

	public boolean isFailure() {
		return isAssertionFailure() || isException();
	}
}
