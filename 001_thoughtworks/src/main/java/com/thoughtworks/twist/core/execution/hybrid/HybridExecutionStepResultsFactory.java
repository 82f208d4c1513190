/*
 * Turns the flags of a DialogResult into one concrete result object that carries its status.
 */
package com.thoughtworks.twist.core.execution.hybrid;

public class HybridExecutionStepResultsFactory {

    /**
     * Check order decides ties: a result with both stepError and a precondition abort becomes
     * ScenarioErrorResults. The failed result is the fallback when only stepFailed is set.
     */
    public HybridExecutionStepResults create(DialogResult result) {
        if (result.hasScenarioPassed()) {
            return new ScenarioPassedResults(result.status());
        }
        if (result.isStepError()) {
            return new ScenarioErrorResults(result.status());
        }
        if (result.isAborted()) {
            return new ScenarioAbortedResults(result.status());
        }
        if (result.isWorkFlowAborted()) {
            return new ScenarioWorkflowAbortedResults(result.status());
        }
        return new ScenarioFailedResults(result.status());
    }

}
