/*
 * Prints scenario progress and failures to standard output. lineStart records the current line and
 * scenarioStart the scenario name, so that later error and fail messages can say where they
 * happened. Recording callbacks and passed cells print nothing.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;

public class ConsoleOutputListener
    implements TestListener, RecordingListener
{

    private String        testName;

    /**
     * Last line number passed to lineStart; it stays 0 until the first line starts and is not
     * reset between scenarios.
     */
    private int           line;

    private static final long serialVersionUID = -6723299721818967199L;

    public ConsoleOutputListener()
    {
        super();
    }

    public void error(String text, ErrorInfo info)
    {
        System.out.println("Execution of scenario '" + testName + "' caused an error at line " + line + " (" + text + "). " + "The error message was: " + info.message());
    }

    public void fail(String text, ErrorInfo info)
    {
        System.out.println("Execution of scenario '" + testName + "' failed at line " + line + " (" + text + "). " + "The failure message was: " + info.message());
    }

    /**
     * Prints the name it is given rather than the stored one.
     */
    public void scenarioEnd(String testName)
    {
        System.out.println("Execution of scenario '" + testName + "' finished.");
    }

    public void scenarioStart(String testName)
    {
        this.testName = testName;
        System.out.println("Execution of scenario '" + testName + "' started.");
    }

    public void lineEnd(int line, String lineContents)
    {
    }

    public void lineStart(int line, String lineContents)
    {
        this.line = line;
    }

    public void executionEnd()
    {
        System.out.println("Execution of scenarios has ended.");
    }

    public void executionStart(int numScenarios)
    {
        System.out.println("Execution of " + numScenarios + " scenario(s) has started.");
    }

    public void record(RecordedItem someEvent) {}

    public void record(RecordedItemCollection itemCollection) {}

    public void recordingCompleted()
    {
    }

    public void recordingStarted()
    {
    }

    @Override
    public void failCell(int cellIndex, String message)
    {
        System.out.println("Cell validation failed at column: " + cellIndex + " because: " + message);
    }

    @Override
    public void passCell(int cellIndex)
    {
    }

}
