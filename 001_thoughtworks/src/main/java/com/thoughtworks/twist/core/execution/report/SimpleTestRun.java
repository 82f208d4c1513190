/*
 * Collects the results of one scenario run, optionally for one data-table row, and answers
 * per-line and per-cell status questions for reporting. The executor feeds it through failed or
 * error, failCell or errorCell, lineEnd, and finished or abort; reporters then query it or call
 * export. Each problem and each table cell counts as an error when its ErrorInfo reports an
 * unhandled error and as a failure otherwise. A line counts as run when it is at or below the
 * highest ended line, except the last line of an aborted run. Export re-parses the scenario file
 * and renders it to XHTML with screenshots and stack traces appended.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.ConceptErrorInfo;
import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.datatable.DataTableLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;
import com.thoughtworks.twist.core.export.ScenarioHtmlProcessor;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScreenshotInfo;
import com.thoughtworks.twist.messaging.event.TwistReportType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ecs.Element;
import org.apache.ecs.XhtmlDocument;
import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.img;

public class SimpleTestRun implements TestRun {
    private final ScenarioExecutionInfo scenarioInfo;
    private final long startTime;
    private long endTime;
    /**
     * Comment text keyed by scenario line number; a later comment for the same line replaces the
     * earlier one.
     */
    private Map<Integer, String> commentAtLines = new HashMap<Integer, String>();

    /**
     * Holds both failed and errored table cells; getTableFailures and getTableErrors split them by
     * isUnhandledError.
     */
    private List<TableData> tableFailureDatas = new ArrayList<TableData>();

    /**
     * Problems in arrival order, except that a repeat concept problem takes over the slot of the
     * earlier one.
     */
    private List<Problem> failuresAndErrors = new ArrayList<Problem>();
    private boolean aborted = false;
    /**
     * Highest line number passed to lineEnd; 0 while no line has ended.
     */
    private int lastExecutedLine = 0;
    /**
     * Reflects only the most recently added problem, since each add overwrites it.
     */
    private boolean hasScreenShot = false;
    /**
     * -1 means the whole scenario runs with no data-table row selected.
     */
    private int currentRowIndex = -1;

    public SimpleTestRun(ScenarioExecutionInfo scenarioInfo, long startTime, int rowIndex) {
        this.scenarioInfo = scenarioInfo;
        this.startTime = startTime;
        this.currentRowIndex = rowIndex;
    }

    @Override
    public ScenarioExecutionInfo getScenarioExecutionInfo() {
        return scenarioInfo;
    }

    @Override
    public void finished(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void failed(String nodeType, ErrorInfo errorInfo) {
        addErrorOrFailure(nodeType, errorInfo);
    }

    private void addErrorOrFailure(String nodeType, ErrorInfo errorInfo) {
        Problem current = new Problem(errorInfo, nodeType);
        int problemIndexToBeReplaced = getIndexIfConceptHasErrorsBefore(errorInfo);
        if (problemIndexToBeReplaced >= 0) {
            replaceWithLatestProblem(problemIndexToBeReplaced, current);
        } else {
            failuresAndErrors.add(current);
        }
        hasScreenShot = hasScreenshot(errorInfo);
    }

    private void replaceWithLatestProblem(int errorInfoIndex, Problem nodeError) {
        failuresAndErrors.set(errorInfoIndex, nodeError);
    }

    // Index of an earlier problem raised by the same concept item on the same line, or -1.
    private int getIndexIfConceptHasErrorsBefore(ErrorInfo errorInfo) {
        if (errorInfo instanceof ConceptErrorInfo) {
            ConceptErrorInfo thisErrorInfo = (ConceptErrorInfo) errorInfo;
            // Counts every problem, concept or not, so the value matches the position in
            // failuresAndErrors.
            int problemIndexToBeReplaced = 0;
            for (Problem e : failuresAndErrors) {
                if (e.errorInfo() instanceof ConceptErrorInfo) {
                    ConceptErrorInfo conceptErrorInfo = (ConceptErrorInfo) e.errorInfo();
                    ExtractedListItem listItemForConcept = conceptErrorInfo.getExtractedListItem();
                    ExtractedListItem listItemForThisError = thisErrorInfo.getExtractedListItem();
                    // Both the extracted list item and the line number must match; the same item
                    // on another line is kept as a separate problem.
                    if (listItemForConcept.equals(listItemForThisError) && (conceptErrorInfo.getLineNo() == thisErrorInfo.getLineNo())) {
                        return problemIndexToBeReplaced;
                    }
                }
                problemIndexToBeReplaced++;
            }
        }
        return -1;
    }

    @Override
    public void error(String nodeType, ErrorInfo error) {
        addErrorOrFailure(nodeType, error);
    }

    private boolean hasScreenshot(ErrorInfo errorInfo) {
        return errorInfo.hasScreenshot();
    }

    public boolean hasFailures() {
        // Table cell failures count here, unlike in hasFailureExcludingTables.
        return hasFailureExcludingTables() || !getTableFailures().isEmpty();
    }

    public boolean hasFailureExcludingTables() {
        for (Problem failure : failuresAndErrors) {
            if (!failure.errorInfo().isUnhandledError()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasErrors() {
        return hasErrorsExcludingTables() || !getTableErrors().isEmpty();
    }

    public boolean hasErrorsExcludingTables() {
        for (Problem error : failuresAndErrors) {
            if (error.errorInfo().isUnhandledError()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String status() {
        // The order sets precedence: any failure gives "failed" even when errors exist, and
        // "norun" appears only for an aborted run with no problems.
        return hasFailures() ? "failed" : hasErrors() ? "error" : isAborted() ? "norun" : "passed";
    }

    @Override
    public String getName() {
        // Uses only the last path segment, HTML-escaped, for display in the report.
        return StringUtils.escapeHtml(new File(getScenarioFullPath()).getName());
    }

    @Override
    public Scenario getScenarioContents() {
        // Re-reads and re-parses the scenario file on each call, so the result follows the file's
        // current contents.
        File scenarioFile = new File(getScenarioFullPath());
        Scenario scenario = new ScenarioParser().parse(scenarioFile, new ExtractedConceptCoreProvider(scenarioFile));
        if (currentRowIndex == -1) {
            return scenario;
        }
        // The data-table row is selected only for a row run, so that step parameters take that
        // row's values.
        DataTable dataTable = DataTableFactory.getDataTable(getScenarioFullPath());
        DataTableLookup dataTableLookup = ParameterLookupFactory.fromSelectedRow(dataTable, currentRowIndex);
        scenario.selectDataTableRow(currentRowIndex, dataTableLookup);
        return scenario;
    }

    @Override
    public String getExecutionTime() {
        TimeUtils timeUtils = new TimeUtils();
        // endTime stays 0 until finished or abort sets it, so before that the difference is
        // negative.
        return timeUtils.convertToHMS(endTime - startTime);
    }

    @Override
    public long getExecTime() {
        return endTime - startTime;
    }

    @Override
    public String getTimeOfExecution() {
        // Twelve-hour clock with an AM/PM marker, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy hh:mm:ss aa");
        return sdf.format(new Date(startTime));
    }

    @Override
    public String[] getErrorStackTraceElements() {
        // Only the first error's trace is returned, or an empty array when there are no errors.
        return errors().isEmpty() ? new String[0] : firstError().getStackTraceElements();
    }

    private Problem firstError() {
        return errors().get(0);
    }

    public void failCell(TableData failureData) {
        // Marks the cell as failed before storing it; errorCell does the same for errors, and both
        // share one list.
        failureData.failure();
        tableFailureDatas.add(failureData);
    }

    public void errorCell(TableData errorData) {
        errorData.error();
        tableFailureDatas.add(errorData);
    }

    public List<TableData> getTableFailures() {
        ArrayList<TableData> tableFailures = new ArrayList<TableData>();
        for (TableData tableFailure : tableFailureDatas) {
            if (!tableFailure.errorInfo().isUnhandledError()) {
                tableFailures.add(tableFailure);
            }
        }
        return tableFailures;
    }

    @Override
    public ArrayList<String[]> getFailureStackTraceElements() {
        // One array per non-table failure, in arrival order.
        if (allFailures().isEmpty()) {
            return new ArrayList<String[]>();
        }
        ArrayList<String[]> stackTraces = new ArrayList<String[]>();
        for (Problem failure : allFailures()) {
            stackTraces.add(failure.getStackTraceElements());
        }
        return stackTraces;
    }

    private ArrayList<Problem> allFailures() {
        ArrayList<Problem> failure = new ArrayList<Problem>();
        for (Problem failuresAndError : failuresAndErrors) {
            if (!failuresAndError.errorInfo().isUnhandledError()) {
                failure.add(failuresAndError);
            }
        }
        return failure;
    }

    public List<TableData> getTableErrors() {
        ArrayList<TableData> tableErrors = new ArrayList<TableData>();
        for (TableData tableFailure : tableFailureDatas) {
            if (tableFailure.errorInfo().isUnhandledError()) {
                tableErrors.add(tableFailure);
            }
        }
        return tableErrors;
    }

    @Override
    public String getScenarioFullPath() {
        return scenarioInfo.getFullScenarioPath();
    }

    @Override
    public String export() {
        return export(getScenarioContents());
    }

    @Override
    public String export(Scenario scenario) {
        XhtmlDocument xhtmlDocument = new XhtmlDocument("UTF-8");
        ScenarioHtmlProcessor processor = new ScenarioHtmlProcessor(xhtmlDocument, this);
        scenario.process(processor);
        // Screenshots are added only when the latest recorded problem had one, and they go ahead
        // of the stack traces.
        if (hasScreenShot) {
            addScreenShot(processor.content());
        }
        addStackTrace(processor.content());
        processor.addDataStoreDetails(scenarioInfo);
        StringBuffer scenarioXml = new StringBuffer(xhtmlDocument.getBody().toString());
        // Removes the leading "<body>" by its length, assuming the body string starts with exactly
        // that tag; the next line removes the trailing "</body>" the same way. Example:
        // "<body>X</body>" becomes "X".
        scenarioXml.replace(0, "<body>".length(), "");
        scenarioXml.replace(scenarioXml.length() - "</body>".length(), scenarioXml.length(), "");
        return scenarioXml.toString();
    }

    private Element screenShot() {
        if (hasErrors()) {
            div div = new div();
            // Each HTML screenshot becomes its thumbnail image wrapped in a link to the full-size
            // image.
            for (ScreenshotInfo screenshotInfo : scenarioInfo.getAllScreenshots(TwistReportType.HTML)) {
                img img = new img();
                img.setSrc(screenshotInfo.getThumbnailPath());
                img.setName("Screenshot for: " + getName());
                a a = new a();
                a.addElement(img);
                a.setHref(screenshotInfo.getFullPath());
                div.addElement(a);
            }
            return div;
        } else {
            div div = new div();
            for (ScreenshotInfo screenshotInfo : scenarioInfo.getAllScreenshots(TwistReportType.HTML)) {
                img img = new img();
                img.setSrc(screenshotInfo.getThumbnailPath());
                img.setName("Screenshot for: " + getName());
                a a = new a();
                a.addElement(img);
                a.setHref(screenshotInfo.getFullPath());
                div.addElement(a);
            }
            return div;
        }
    }

    private void addScreenShot(div div) {
        div.addElement(screenShot());
        // Two line breaks separate the screenshots from the stack traces that follow.
        div.addElement(new br()).addElement(new br());
    }

    private void addStackTrace(div div) {
        div codeDiv = new div();
        codeDiv.setClass("code");
        appendStackTrace(codeDiv);
        div.addElement(codeDiv);
    }

    public boolean hasTableErrorsOrFailures() {
        return !this.tableFailureDatas.isEmpty();
    }

    void appendStackTrace(div codeDiv) {
        // Each frame is HTML-escaped and put on its own line, with two blank lines between traces.
        for (String[] stackTrace : getStackTraces()) {
            for (String s : stackTrace) {
                codeDiv.addElement(StringUtils.escapeHtml(s));
                codeDiv.addElement(new br());
            }
            codeDiv.addElement(new br());
            codeDiv.addElement(new br());
        }
    }

    @Override
    public ArrayList<String[]> getStackTraces() {
        ArrayList<String[]> stacktraces = new ArrayList<String[]>();
        // Errors contribute only the first error's trace, added before every failure trace.
        if (hasErrorsExcludingTables()) {
            stacktraces.add(getErrorStackTraceElements());
        }
        if (hasFailureExcludingTables()) {
            ArrayList<String[]> failureStackTraceElements = getFailureStackTraceElements();
            for (String[] failureStackTraceElement : failureStackTraceElements) {
                stacktraces.add(failureStackTraceElement);
            }
        }
        return stacktraces;
    }

    public void addComments(List<CommentAtLine> commentsForScenario) {
        for (CommentAtLine commentAtLine : commentsForScenario) {
            addComment(commentAtLine);
        }
    }

    public void addComment(CommentAtLine commentAtLine) {
        this.commentAtLines.put(commentAtLine.line, commentAtLine.comment);
    }

    @Override
    public boolean hasComment(int lineNo) {
        // A comment stored as null reads as no comment.
        return commentAtLines.get(lineNo) != null;
    }

    @Override
    public String commentAt(int lineNo) {
        return commentAtLines.get(lineNo);
    }

    public List<Problem> errors() {
        ArrayList<Problem> problems = new ArrayList<Problem>();
        for (Problem problem : failuresAndErrors) {
            if (problem.errorInfo().isUnhandledError()) {
                problems.add(problem);
            }
        }
        return problems;
    }

    public List<Problem> failures() {
        ArrayList<Problem> problems = new ArrayList<Problem>();
        for (Problem problem : failuresAndErrors) {
            if (!problem.errorInfo().isUnhandledError()) {
                problems.add(problem);
            }
        }
        return problems;
    }

    public List<Problem> getFailuresAndErrors() {
        return failuresAndErrors;
    }

    public void abort(String scenarioPath) {
        this.aborted = true;
        // Uses the current clock as the end time, so the execution time runs up to the abort.
        this.finished(System.currentTimeMillis());
    }

    @Override
    public boolean hasError(int lineNo) {
        for (Problem error : errors()) {
            if (error.lineNo() == lineNo) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFailure(int lineNo) {
        for (Problem failure : failures()) {
            if (failure.lineNo() == lineNo) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTableFailure(int lineNo, int tableRow, int tableCol) {
        // Looks only at cells whose problem is a failure; hasTableError looks only at errors.
        return collectionHasTable(getTableFailures(), lineNo, tableRow, tableCol);
    }

    private boolean collectionHasTable(List<TableData> tableFailures, int lineNo, int tableRow, int tableCol) {
        for (TableData tableData : tableFailures) {
            if (tableData.isFor(lineNo, tableRow, tableCol)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTableError(int lineNo, int tableRow, int tableCol) {
        return collectionHasTable(getTableErrors(), lineNo, tableRow, tableCol);
    }

    @Override
    public TableData tableDataFor(int lineNo, int tableIndex, int rowIndex, int cellIndex) {
        for (TableData tableDataForError : this.getTableErrors()) {
            if (tableDataForError.isFor(tableIndex, rowIndex, cellIndex)) {
                tableDataForError.setLastExecutedLine(lastExecutedLine);
                return tableDataForError;
            }
        }
        for (TableData tableDataForFailure : this.getTableFailures()) {
            if (tableDataForFailure.isFor(tableIndex, rowIndex, cellIndex)) {
                tableDataForFailure.setLastExecutedLine(lastExecutedLine);
                return tableDataForFailure;
            }
        }
        return wasRun(lineNo) ? TableData.success() : TableData.unknown();
    }

    public boolean wasRun(int lineNo) {
        return lineNo <= lastExecutedLine && !isAbortedAt(lineNo);
    }

    private boolean isAbortedAt(int lineNo) {
        return isAborted() && lastExecutedLine == lineNo;
    }

    public void lineEnd(int lineNo) {
        // Only ever moves forward, so a lower line ending later does not lower the mark.
        if (lineNo > lastExecutedLine) {
            lastExecutedLine = lineNo;
        }
    }

    public boolean isAborted() {
        return aborted;
    }

    @Override
    public void add(TestRun eachReport) {

    }

    public int getRowIndex() {
        return currentRowIndex;
    }

    private ErrorInfo problemAt(int lineNo, List<Problem> problems) {
        // Returns the first problem on the line in arrival order, failure or error, or null when
        // there is none.
        for (Problem p : problems) {
            if (p.lineNo() == lineNo) {
                return p.errorInfo();
            }
        }
        return null;
    }

    public ErrorInfo failureOrErrorAt(int lineNo) {
        return problemAt(lineNo, getFailuresAndErrors());
    }

    public ExecutionStatus getStatus(int lineNo) {
        // At line level an error wins over a failure, the opposite of the run-level status().
        if (hasError(lineNo)) {
            return ExecutionStatus.errored;
        } else if (hasFailure(lineNo)) {
            return ExecutionStatus.failed;
        } else if (wasRun(lineNo)) {
            return ExecutionStatus.passed;
        }
        return ExecutionStatus.not_executed;
    }

    public String status(int lineNo, ListItem listItem) {
        // Lines that cannot execute are styled as comments whatever the run recorded for them.
        if (listItem.cantExecute()) {
            return "scenario_line_comment";
        }
        if (hasError(lineNo)) {
            return "scenario_line_error";
        } else if (hasFailure(lineNo)) {
            return "scenario_line_failure";
        } else if (wasRun(lineNo)) {
            return "scenario_line_passed";
        }
        return "scenario_line_norun";
    }


    public boolean isPassed() {
        // Ignores the aborted flag, so an aborted run with no problems counts as passed here even
        // though status() reports "norun".
        return this.failuresAndErrors.isEmpty() && this.tableFailureDatas.isEmpty();
    }
}
