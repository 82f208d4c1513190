package com.thoughtworks.twist.core.execution;

/**
 * Receives progress events for a run: scenarios, lines, cells and failures.
 */
public interface TestListener {
    void executionStart(int scenarioCount);
    void executionEnd();
    /**
     * fail marks a check that did not hold; error marks a problem that stopped a step.
     */
    void fail(String callStack, ErrorInfo errorInfo);
    void error(String callStack, ErrorInfo errorInfo);
    void scenarioStart(String scenarioName);
    void scenarioEnd(String scenarioName);
    void lineStart(int lineNumber, String rawLine);
    void lineEnd(int lineNumber, String rawLine);
    void failCell(int columnNumber, String value);
    void passCell(int columnNumber);
}
