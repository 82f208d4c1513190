/*
 * Accumulates the outcome of manual steps for one scenario. Error and failure flags stay set until
 * newScenario, while stepPass clears only the two abort flags. Every call records its status, so
 * status() holds the latest message, and hasScenarioPassed is true only when all four flags are
 * false.
 */
package com.thoughtworks.twist.core.execution.hybrid;

public class DialogResult {

    private boolean stepFailed = false;
    private boolean stepError = false;
    private ExecutionStatusMessage status;
    private boolean isPreconditionAborted = false;
    private boolean isWorkflowAborted = false;

    public void stepError(ExecutionStatusMessage status) {
        stepError = true;
        this.status = status;
    }

    public void stepFailed(ExecutionStatusMessage status) {
        stepFailed = true;
        this.status = status;
    }

    /**
     * Does not reset stepFailed or stepError, so an earlier failure still blocks hasScenarioPassed
     * after a later pass.
     */
    public void stepPass(ExecutionStatusMessage status) {
        this.status = status;
        isPreconditionAborted = false;
        isWorkflowAborted = false;
    }

    public boolean isStepError() {
        return stepError;
    }

    public boolean hasScenarioPassed() {
        if (stepFailed == false && stepError == false && isPreconditionAborted == false && isWorkflowAborted == false) {
            return true;
        }
        return false;
    }

    /**
     * Resets every flag but keeps the last status message.
     */
    public void newScenario() {
        stepError = false;
        stepFailed = false;
        isPreconditionAborted = false;
        isWorkflowAborted = false;
    }

    public void abortPrecondition(ExecutionStatusMessage status) {
        this.status = status;
        isPreconditionAborted = true;
    }

    public void abortWorkFlow(ExecutionStatusMessage status) {
        this.status = status;
        isWorkflowAborted = true;
    }

    public ExecutionStatusMessage status() {
        return status;
    }

    public boolean isAborted() {
        return isPreconditionAborted;
    }

    public boolean isWorkFlowAborted() {
        return isWorkflowAborted;
    }

}
