/*
 * TestResults keeps one of these per selected scenario in the order they were added. During
 * execution the run is written through finished, failed, error, abort, lineEnd and the cell
 * methods. The reports and the batch runner read it afterwards through the query methods.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one scenario run, or of all the data table rows of one scenario.
 */
public interface TestRun {

    ScenarioExecutionInfo getScenarioExecutionInfo();

    void finished(long endTime);

    void failed(String text, ErrorInfo errorInfo);

    void error(String text, ErrorInfo errorInfo);

    void abort(String text);

    void lineEnd(int lineNo);

    void failCell(TableData tableData);

    void errorCell(TableData tableData);

    void add(TestRun testRun);

    void addComment(CommentAtLine commentAtLine);

    void addComments(List<CommentAtLine> commentsForScenario);

    /**
     * TwistReport lists this text under "status". VelocityHTMLReport counts it under passed,
     * failed, error or norun, so it must be one of those four.
     */
    String status();

    String status(int lineNo, ListItem listItem);

    ExecutionStatus getStatus(int lineNo);

    /**
     * ExecuteScenariosMain exits with 1 when any run in TestResults returns false here.
     */
    boolean isPassed();

    boolean isAborted();

    boolean hasFailures();

    boolean hasFailureExcludingTables();

    boolean hasErrors();

    boolean hasErrorsExcludingTables();

    boolean hasTableErrorsOrFailures();

    boolean hasError(int lineNo);

    boolean hasFailure(int lineNo);

    boolean hasTableFailure(int lineNo, int tableRow, int tableCol);

    boolean hasTableError(int lineNo, int tableRow, int tableCol);

    boolean hasComment(int lineNo);

    String commentAt(int lineNo);

    boolean wasRun(int lineNo);

    TableData tableDataFor(int lineNo, int tableIndex, int rowIndex, int cellIndex);

    ErrorInfo failureOrErrorAt(int lineNo);

    List<Problem> errors();

    List<Problem> failures();

    List<Problem> getFailuresAndErrors();

    List<TableData> getTableFailures();

    List<TableData> getTableErrors();

    String[] getErrorStackTraceElements();

    ArrayList<String[]> getFailureStackTraceElements();

    ArrayList<String[]> getStackTraces();

    /**
     * TwistReport lists this under "name" for each scenario.
     */
    String getName();

    String getScenarioFullPath();

    Scenario getScenarioContents();

    int getRowIndex();

    long getExecTime();

    /**
     * The text TwistReport lists under "executionTime". TimeUtils formats durations as hours,
     * minutes and seconds, such as "01:02:03".
     */
    String getExecutionTime();

    String getTimeOfExecution();

    String export();

    String export(Scenario scenario);
}
