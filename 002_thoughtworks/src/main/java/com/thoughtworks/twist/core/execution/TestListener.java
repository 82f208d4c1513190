/*
 * Receives progress and outcome events during execution. These cover start and end of the whole
 * run with elapsed time, scenario and line boundaries, and step pass, fail and error. They also
 * cover per-cell results in tables, missing methods, comments and precondition outcomes. Failures
 * and errors carry an ErrorInfo.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

public interface TestListener {
    /**
     * Passed where a step runs outside a hybrid run, so that a missing method is not waited on.
     */
    TestListener IGNORE_HYBRID_EXECUTION = new DefaultTestListener();

    void executionStart(CollectionExecutionInfo scenariosInfo);
    void executionEnd(long timeInMilliSeconds);
    void fail(String callStack, ErrorInfo errorInfo);
    /**
     * ScenarioExecutor calls this once, with the merged validation error, when a scenario fails
     * validation.
     */
    void error(String callStack, ErrorInfo errorInfo);
    void errorInExecution(String message, ErrorInfo errorInfo);
    void verificationFailed(String message, ErrorInfo errorInfo);
    void pass(String text);
    void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds);
    void scenarioEnd(String result, long currentTimeInMilliSeconds);
    void abortScenario();
    void lineStart(int lineNumber, LineContent lineInfo);
    void lineEnd(int status, LineContent lineInfo);
    /**
     * Cells are located by start position, line number and table index.
     */
    void failCell(int startPosition, int lineNumber, int tableIndex, ErrorInfo errorInfo);
    void errorCell(int startPosition, int lineNumber, int tableIndex, ErrorInfo errorInfo);
    void passCell(int startPosition, int lineNumber, int tableIndex);
    void methodNotFound(MethodInstance method, ErrorInfo error);
    void handleComment(String comment);
    void preconditionFixtureNotImplemented(Fixture preconditionFixture);
    void preconditionExecuted(ExecutionResult result, ExecutedStage method, int stackDepth);
}
