/*
 * Serializable outcome of a manual step. Subclasses decide whether throwFailureOrError throws and
 * which abort query answers true, while comment() returns the status message from the constructor.
 * The status must be non-null, or comment() throws a NullPointerException.
 */
package com.thoughtworks.twist.core.execution.hybrid;

import java.io.Serializable;

public abstract class HybridExecutionStepResults implements Serializable {

    /**
     * A shared default built with empty texts; it never throws and reports neither kind of abort.
     */
    public static final HybridExecutionStepResults NULL = new HybridExecutionStepResults(new ExecutionStatusMessage("", "")) {
        private static final long serialVersionUID = 1L;

        public void throwFailureOrError() {
        }

        public boolean isAborted() {
            return false;
        }

        @Override
        public boolean isWorkflowAborted() {
            return false;
        }
    };

    private static final long serialVersionUID = 33317493538765548L;
    protected final ExecutionStatusMessage status;

    public final String comment() {
        return status.message();
    }

    public HybridExecutionStepResults(ExecutionStatusMessage status) {
        this.status = status;
    }

    public abstract void throwFailureOrError();

    public abstract boolean isAborted();

    public abstract boolean isWorkflowAborted();

}
