/*
 * Implements every listener callback in this class with an empty body, so an instance ignores
 * scenario, line, cell, precondition, comment and error events alike. It fits where a TestListener
 * is required but no reporting is wanted, and a subclass can override only the callbacks it needs.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

public class DefaultTestListener
    implements TestListener
{

    public void error(String statement, ErrorInfo errorInfo)
    {
    }

    public void fail(String statement, ErrorInfo errorInfo)
    {
    }

    public void errorInExecution(String message, ErrorInfo errorInfo)
    {
    }

    public void verificationFailed(String message, ErrorInfo errorInfo)
    {
    }

    public void pass(String text)
    {
    }

    public void scenarioEnd(String result, long currentTimeInMilliSeconds)
    {
    }

    public void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds)
    {
    }

    public void abortScenario()
    {
    }

    public void lineEnd(int status, LineContent lineInfo)
    {
    }

    public void lineStart(int lineNumber, LineContent lineInfo)
    {
    }

    public void executionEnd(long timeInMilliSeconds)
    {
    }

    public void executionStart(CollectionExecutionInfo scenariosInfo)
    {
    }

    @Override
    public void failCell(int startPosition, int lineNumber, int tableIndex, ErrorInfo errorInfo)
    {
    }

    @Override
    public void errorCell(int startPosition, int lineNumber, int tableIndex, ErrorInfo errorInfo)
    {
    }

    @Override
    public void passCell(int startPosition, int lineNumber, int tableIndex)
    {
    }

    /**
     * A step with no matching method is dropped silently here; neither the MethodInstance nor the
     * ErrorInfo is kept.
     */
    public void methodNotFound(MethodInstance method, ErrorInfo error)
    {
    }

    public void handleComment(String comment)
    {
    }

    public void preconditionFixtureNotImplemented(Fixture preconditionFixture)
    {
    }

    public void preconditionExecuted(ExecutionResult result, ExecutedStage method, int stackDepth)
    {
    }

}
