/*
 * Error that takes over another throwable's message and stack trace, so the failure reports where
 * the original was thrown.
 */
package com.thoughtworks.junit;

public class VerificationFailedError extends Error {
    public VerificationFailedError(Throwable e) {
        super(e.getMessage());
        setStackTrace(e.getStackTrace());
    }

    public VerificationFailedError() {
        super();
    }

	@Override
	public String toString() {
		return "com.thoughtworks.junit.VerificationFailedError: " + getMessage();
	}
}
