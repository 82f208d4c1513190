/*
 * Result for a workflow abort, created when only the workflow abort flag is set. It throws nothing
 * and answers true only to isWorkflowAborted.
 */
package com.thoughtworks.twist.core.execution.hybrid;

public class ScenarioWorkflowAbortedResults extends HybridExecutionStepResults {
    private static final long serialVersionUID = -1830174856725119692L;

    public ScenarioWorkflowAbortedResults(ExecutionStatusMessage status) {
        super(status);
    }

    @Override
    public boolean isAborted() {
        return false;
    }

    @Override
    public void throwFailureOrError() {
    }

    @Override
    public boolean isWorkflowAborted() {
        return true;
    }
}
