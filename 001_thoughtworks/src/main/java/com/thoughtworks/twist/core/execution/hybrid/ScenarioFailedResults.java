/*
 * Result for the fallback case of a failed step; it reports neither kind of abort.
 */
package com.thoughtworks.twist.core.execution.hybrid;

import com.thoughtworks.twist.core.execution.ExecutionFailedException;

import junit.framework.AssertionFailedError;

class ScenarioFailedResults extends HybridExecutionStepResults {

    private static final long serialVersionUID = 639456486683602051L;

    ScenarioFailedResults(ExecutionStatusMessage status) {
        super(status);
    }

    /**
     * Always throws, like the error result, but with an AssertionFailedError as the cause, so
     * callers can tell a failure from an error by the cause's type.
     */
    public void throwFailureOrError() {
        String message = "Manual step had failure: " + status.message();
        throw new ExecutionFailedException(message, new AssertionFailedError(message));
    }

    @Override
    public boolean isAborted() {
        return false;
    }

    @Override
    public boolean isWorkflowAborted() {
        return false;
    }

}
