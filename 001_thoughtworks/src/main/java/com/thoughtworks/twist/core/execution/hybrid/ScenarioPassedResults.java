/*
 * Result for a passed scenario: throwFailureOrError does nothing and both abort queries answer
 * false.
 */
package com.thoughtworks.twist.core.execution.hybrid;

class ScenarioPassedResults extends HybridExecutionStepResults {

    private static final long serialVersionUID = 3533667360581438434L;

    ScenarioPassedResults(ExecutionStatusMessage status) {
        super(status);
    }

    @Override
    public void throwFailureOrError() {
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
