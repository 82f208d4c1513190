package com.thoughtworks.twist.core.execution;

/**
 * Every callback does nothing, so a subclass overrides only the ones it needs.
 */
public class DefaultTestListener
    implements TestListener
{

    public void error(String statement, ErrorInfo errorInfo)
    {
    }

    public void fail(String statement, ErrorInfo errorInfo)
    {
    }

    public void scenarioEnd(String testName)
    {
    }

    public void scenarioStart(String testName)
    {
    }

    public void lineEnd(int lineNumber, String lineText)
    {
    }

    public void lineStart(int lineNumber, String lineText)
    {
    }

    public void executionEnd()
    {
    }

    public void executionStart(int numScenarios)
    {
    }

    @Override
    public void failCell(int cellIndex, String message)
    {
    }

    @Override
    public void passCell(int cellIndex)
    {
    }

}
