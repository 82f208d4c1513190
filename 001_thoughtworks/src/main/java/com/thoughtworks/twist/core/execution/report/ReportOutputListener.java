/*
 * Turns test listener callbacks into TestRun objects and, at the end, into reports. Each
 * scenarioStart opens a new SimpleTestRun in test, and the line, failure, error and cell callbacks
 * record into it. scenarioEnd finishes the run, attaches its comments and, for table-driven
 * scenarios, adds it to currentCompositeTest. A finished run is handed to TestResults only when a
 * different scenario starts or at executionEnd, after which every ReportGenerator runs in order.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ProjectDetails;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.report.json.JSONFormatter;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.utils.FileUtils;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;

public class ReportOutputListener implements TestListener {

    private final File outputDir;
    private TestResults testResults;
    private TestRun test;
    /**
     * Comments keyed by scenario full path. The multi-value map keeps every comment put under a
     * path and nothing removes them, so later runs of the same path also receive earlier comments.
     */
    private MultiMap comments = new MultiValueMap();
    private final Console console;
    /**
     * line and currentLine both hold the value from the last lineStart. line tags comments;
     * currentLine tags cell results and aborts.
     */
    private int currentLine = 0;
    private int line;
    private ScenarioExecutionInfo currentExecutingScenario;
    /**
     * Set only in scenarioEnd and compared in scenarioStart to decide whether the previous
     * scenario's results are complete.
     */
    private ScenarioExecutionInfo previousExecutedScenario = ScenarioExecutionInfo.NONE;
    private CompositeTestRun currentCompositeTest;
    // Keeping track of a flag to understand if the scenario was aborted.
    private boolean currentScenarioAborted;
    private List<ReportGenerator> generators = new ArrayList<ReportGenerator>();

    public ReportOutputListener(File outputDir, Console console, TestResults testResults, ProjectDetails projectDetails) {
        // Generators run in this order: HTML, JSON, then the Twist report.
        this(outputDir, console, testResults, new HTMLReportGenerator(outputDir, testResults), new JSONReportGenerator(outputDir, testResults, projectDetails),
                new TwistReportGenerator(outputDir, new Date(), testResults, new JSONFormatter()));
    }

    public ReportOutputListener(File outputDir, Console console, TestResults testResults, ReportGenerator... reportGenerators) {
        this.outputDir = outputDir;
        this.console = console;
        FileUtils.mkdirs(outputDir);
        this.testResults = testResults;
        // Run for ScenarioExecutionInfo.NONE with row index -1, so events that arrive before the
        // first scenarioStart still have a run to record into.
        this.test = new SimpleTestRun(ScenarioExecutionInfo.NONE, System.currentTimeMillis(), -1);
        // Arrays.asList gives a fixed-size list that keeps the order of the arguments.
        generators = Arrays.asList(reportGenerators);
    }

    public void executionEnd(long currentTimeMilliseconds) {
        // scenarioStart commits only the previous scenario, so the last one is committed here;
        // null means no scenario ever started.
        if(currentExecutingScenario != null) {
            addTestResults(currentExecutingScenario);
        }
        notifyGenerators();
        console.print("\nGenerated HTML report to: " + outputDir);
    }

    private void notifyGenerators() {
        for (ReportGenerator generator : generators) {
            generator.generate();
        }
    }

    public void executionStart(CollectionExecutionInfo scenariosInfo) {
    }

    public void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
        currentExecutingScenario = scenarioToBeExecuted;
        // Example: rows 0 and 1 of table-driven A, then B. At A row 0 a composite is created. At A
        // row 1 the scenario is the same, so the composite and its first child are kept. At B, A
        // differs, so the composite is committed; because B is not table-driven no new composite
        // is made, and B's run is committed later.
        if (previousExecutedScenario == ScenarioExecutionInfo.NONE) {
            currentCompositeTest = new CompositeTestRun();
        } else {
            if (previousExecutedScenario != ScenarioExecutionInfo.NONE && !currentExecutingScenario.isSameScenario(previousExecutedScenario)) {
                addTestResults(previousExecutedScenario);
                if (scenarioToBeExecuted.isTableDrivenScenario())
                    currentCompositeTest = new CompositeTestRun();
            }
        }
        test = new SimpleTestRun(scenarioToBeExecuted, currentTimeInMilliSeconds, scenarioToBeExecuted.rowIndex());
        // Resets abort handling so lineEnd records again for the new scenario.
        currentScenarioAborted = false;
    }

    private void addTestResults(ScenarioExecutionInfo executedScenario) {
        // For a table-driven scenario the whole composite is committed, otherwise only the latest
        // SimpleTestRun.
        if (executedScenario.isTableDrivenScenario())
            testResults.addTestRun(currentCompositeTest);
        else
            testResults.addTestRun(test);
    }

    public void scenarioEnd(String scenarioPath, long currentTimeInMilliSeconds) {
        previousExecutedScenario = currentExecutingScenario;
        test.finished(currentTimeInMilliSeconds);
        addComments(test);
        if (currentExecutingScenario.isTableDrivenScenario()) {
            // Added only after finished and addComments, so the composite receives completed runs.
            currentCompositeTest.add(test);
        }
    }

    public void fail(String text, ErrorInfo errorInfo) {
        // Writes the screenshot into outputDir for the current scenario before recording the
        // failure; this needs scenarioStart to have set currentExecutingScenario. error and
        // verificationFailed use the same order.
        writeScreenshot(errorInfo);
        test.failed(text, errorInfo);
    }

    public void error(String text, ErrorInfo errorInfo) {
        writeScreenshot(errorInfo);
        test.error(text, errorInfo);
    }

    public void verificationFailed(String text, ErrorInfo errorInfo) {
        writeScreenshot(errorInfo);
        test.failed(text, errorInfo);
    }

    private void writeScreenshot(ErrorInfo errorInfo) {
        currentExecutingScenario.setHTMLOutputDirectory(outputDir);
        errorInfo.writeScreenShot(outputDir, currentExecutingScenario);
    }

    public void failCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo errorInfo) {
        test.failCell(new TableData(currentLine, tableIndex, rowIndex, columnIndex, errorInfo));
    }

    public void errorCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo errorInfo) {
        test.errorCell(new TableData(currentLine, tableIndex, rowIndex, columnIndex, errorInfo));
    }

    public void passCell(int tableIndex, int rowIndex, int columnIndex) {
    }

    public void lineEnd(int line, LineContent lineContents) {
        // abortScenario already ended the current line on the run, so later lineEnd calls for this
        // scenario are ignored until the next scenarioStart.
        if(!currentScenarioAborted) {
            test.lineEnd(line);
        }
    }

    public void lineStart(int line, LineContent lineContent) {
        this.line = line;
        this.currentLine = line;
    }

    public void errorInExecution(String stageDefName, ErrorInfo errorInfo) {
        test.error(stageDefName, errorInfo);
    }

    public void pass(String stageDefName) {
    }

    public void abortScenario() {
        currentScenarioAborted = true;
        test.abort("");
        test.lineEnd(currentLine);
    }

    public void handleComment(String comment) {
        // Empty comments are dropped; others are stored against the current run's path at the line
        // from the last lineStart.
        if (StringUtils.isEmpty(comment)) {
            return;
        }
        comments.put(test.getScenarioFullPath(), new CommentAtLine(comment, line));
    }

    private void addComments(TestRun test) {
        List commentsForScenario = (List) comments.get(test.getScenarioFullPath());
        if (commentsForScenario != null)
            test.addComments(commentsForScenario);
    }

    public int testCount() {
        // TestResults reports the count as a string; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(testResults.count());
    }

    public void methodNotFound(MethodInstance method, ErrorInfo error) {
        // A missing method is recorded as an error with the method's source text, screenshot
        // included.
        error(method.getSourceText(), error);
    }

    public void preconditionFixtureNotImplemented(Fixture fixtureWithNoFileName) {
    }

    public void preconditionExecuted(ExecutionResult result, ExecutedStage preconditionExecuted, int index) {
    }

}
