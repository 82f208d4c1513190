/*
 * Turns a failed precondition setup or teardown into listener calls. fail and error each first
 * report the result for the stage and the precondition's position, then pass a message and an
 * ErrorInfo to the listener's fail or error method. error also marks the ErrorInfo as an unhandled
 * error. The message names the stage by its string form and quotes the precondition's markup text;
 * the only difference is "failed" versus "errored".
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Precondition;

final class PreconditionExceptionHandler implements ExecutionFailedException.ExceptionHandler {

    private final Precondition precondition;
    private final TestListener listener;
    private ExecutedStage stage;
    /**
     * Index of the precondition in setup order; for teardown the caller has already mapped it back
     * to that order.
     */
    private final int positionOfPrecondition;

    PreconditionExceptionHandler(Precondition precondition, ExecutedStage stage, TestListener listener, int preconditionPosition) {
        this.precondition = precondition;
        this.listener = listener;
        this.stage = stage;
        this.positionOfPrecondition = preconditionPosition;
    }

    public void fail(Throwable reason) {
        // The per-precondition result is reported before the general failure so the listener can
        // mark the precondition first.
        notifyListener(ExecutionResult.FAIL);
        ErrorInfo info = new ErrorInfo(failMessage(stage, precondition), reason);
        listener.fail(failMessage(stage, precondition), info);
    }

    private void notifyListener(ExecutionResult result) {
        listener.preconditionExecuted(result, stage, positionOfPrecondition);
    }

    public void error(Throwable reason) {
        notifyListener(ExecutionResult.ERROR);
        ErrorInfo info = new ErrorInfo(errorMessage(stage, precondition), reason);
        // Only errors are marked unhandled; fail leaves the info as it is.
        info.markAsUnhandledError();
        listener.error(errorMessage(stage, precondition), info);
    }

    static String failMessage(ExecutedStage executedStage, Precondition precondition) {
        // The stage's toString is used as given, followed by the precondition's markup in single
        // quotes.
        return new StringBuilder("Execution of ").append(executedStage.toString()).append(" failed for Context '")
                .append(precondition.markupText()).append("'").toString();
    }

    static String errorMessage(ExecutedStage executedStage, Precondition precondition) {
        return new StringBuilder("Execution of ").append(executedStage.toString()).append(" errored for Context '")
                .append(precondition.markupText()).append("'").toString();
    }
}
