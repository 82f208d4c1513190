/*
 * Result for a step error; throwing is its only signal, since it reports neither kind of abort.
 */
package com.thoughtworks.twist.core.execution.hybrid;

import com.thoughtworks.twist.core.execution.ExecutionFailedException;

class ScenarioErrorResults extends HybridExecutionStepResults {

    private static final long serialVersionUID = -8659922763144966586L;

    ScenarioErrorResults(ExecutionStatusMessage status) {
        super(status);
    }

    /**
     * Always throws ExecutionFailedException with a prefixed message and a RuntimeException cause
     * carrying the same text.
     */
    public void throwFailureOrError() {
        String message = "Manual step had an error: " + status.message();
        throw new ExecutionFailedException(message, new RuntimeException(message));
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
