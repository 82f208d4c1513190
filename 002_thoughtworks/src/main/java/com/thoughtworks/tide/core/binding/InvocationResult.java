package com.thoughtworks.tide.core.binding;

import junit.framework.AssertionFailedError;

/**
 * Holds the outcome of one invocation, a return value or a Throwable. An AssertionFailedError
 * counts as an assertion failure and any other Throwable counts as an exception, so at most one of
 * the two checks is true.
 */
public class InvocationResult {
  private Object value;
  private Throwable throwable;

  public void setReturnValue(Object value) {
    this.value = value;
  }

  public void setException(Throwable e) {
    this.throwable = e;
  }

  public boolean isAssertionFailure() {
    if (throwable != null && throwable instanceof AssertionFailedError) {
      return true;
    }
    return false;
  }

  public String assertionFailureMessage() {
    return isAssertionFailure() ? throwable.getMessage() : null;
  }

  public boolean isException() {
    // Assertion failures are left out here, so isFailure covers each kind exactly once.
    if (throwable == null || isAssertionFailure()) {
      return false;
    }
    return true;
  }

  public Throwable exception() {
    return throwable;
  }

  public boolean isFailure() {
    if (isAssertionFailure() || isException()) {
      return true;
    }
    return false;
  }

  public Object returnValue() {
    return value;
  }

  public void checkInvocationResult(Object expectedValue) {
    try {
      // A null expectedValue throws NullPointerException, which the catch records as an exception;
      // a mismatch replaces any earlier throwable with an assertion failure.
      if (!expectedValue.equals(value)) {
        setException(new AssertionFailedError("Expected: <" + expectedValue + "> but was: <" + value + ">"));
      }
    } catch(RuntimeException e) {
      setException(e);
    }
  }
}
