/*
 * Result for a precondition abort, created when DialogResult.isAborted is true; it throws nothing
 * and answers true only to isAborted.
 */
package com.thoughtworks.twist.core.execution.hybrid;

public class ScenarioAbortedResults extends HybridExecutionStepResults {

    private static final long serialVersionUID = -965208967480823501L;

    public ScenarioAbortedResults(ExecutionStatusMessage status) {
        super(status);
    }

    @Override
    public void throwFailureOrError() {
    }

    @Override
    public boolean isAborted() {
        return true;
    }

    @Override
    public boolean isWorkflowAborted() {
        return false;
    }
}
