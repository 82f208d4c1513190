/*
 * Turns test-execution events into per-scenario run records and then produces an HTML report in
 * the output directory. Each scenario start creates a fresh SimpleTestRun in the test field, and
 * the events that follow (failures, errors, cell results, line ends, aborts) are recorded on it.
 * For table-driven scenarios, each row's run is also collected into a CompositeTestRun. A
 * scenario's record is handed to TestResults only when a different scenario starts or when
 * execution ends, and generator.generate() then builds the report.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.utils.FileUtils;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;
import java.util.List;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;

public class HTMLOutputListener implements TestListener {

	private final File outputDir;
	private TestResults testResults;
	private TestRun test;
	/**
	 * Comments collected during execution, keyed by scenario full path; one key can hold several
	 * comments.
	 */
	private MultiMap comments = new MultiValueMap();
	private final Console console;
	private int currentLine = 0;
	private int line;
	private ScenarioExecutionInfo currentExecutingScenario;
	/**
	 * The NONE sentinel marks that no scenario has finished yet, so the first scenarioStart knows
	 * to open a composite run.
	 */
	private ScenarioExecutionInfo previousExecutedScenario = ScenarioExecutionInfo.NONE;

	private CompositeTestRun currentCompositeTest;
	private boolean currentScenarioAborted;

	private HTMLReportGenerator generator;

	public HTMLOutputListener(File outputDir, Console console, TestResults testResults) {
		this(outputDir, console, testResults, new HTMLReportGenerator(outputDir, testResults));
	}
	
	public HTMLOutputListener(File outputDir, Console console, TestResults testResults, HTMLReportGenerator reportGenerator) {
		this.outputDir = outputDir;
		this.console = console;
		FileUtils.mkdirs(outputDir);
		this.testResults = testResults;
		// Placeholder run with row index -1, so events arriving before any scenarioStart still
		// have a target.
		this.test = new SimpleTestRun(ScenarioExecutionInfo.NONE, System.currentTimeMillis(), -1);
		this.generator = reportGenerator;
	}

	public void executionEnd(long currentTimeMilliseconds) {
		// The last scenario's record is added here, because otherwise it is added only when
		// another scenario starts.
		if(currentExecutingScenario != null)
		{
			addTestResults(currentExecutingScenario);
		}
		generator.generate();
		console.print("\nGenerated HTML report to: " + outputDir);
	}

	public void executionStart(CollectionExecutionInfo scenariosInfo) {
		/* do nothing */
	}

	public void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
		this.currentExecutingScenario = scenarioToBeExecuted;
		// True on the very first scenario, or when the scenario differs from the one just
		// finished. Example: rows 0 and 1 of a table scenario A start back to back; row 1 is the
		// same scenario, so the branch is skipped and both rows share one composite; when B
		// starts, A's composite is added.
		if(previousExecutedScenario != ScenarioExecutionInfo.NONE && !this.currentExecutingScenario.isSameScenario(previousExecutedScenario)  || previousExecutedScenario == ScenarioExecutionInfo.NONE) 
		{
			if(previousExecutedScenario != ScenarioExecutionInfo.NONE)
			{
				addTestResults(previousExecutedScenario);
			}
			//when this is a table driven test create new CompositeTestRun
			if(scenarioToBeExecuted.isTableDrivenScenario())
			{
				currentCompositeTest = new CompositeTestRun();
			}else if(previousExecutedScenario == ScenarioExecutionInfo.NONE)
			{
				currentCompositeTest = new CompositeTestRun();
			}
		}
		// A new run replaces the previous one for every row, and the abort flag is reset for it.
		test = new SimpleTestRun(scenarioToBeExecuted, currentTimeInMilliSeconds, scenarioToBeExecuted.rowIndex());
		currentScenarioAborted = false;
	}

	private void addTestResults(ScenarioExecutionInfo executedScenario) {
		if(executedScenario.isTableDrivenScenario())
		{
			testResults.addTestRun(currentCompositeTest);
		}
		else
		{
			testResults.addTestRun(test);
		}
	}

	public void scenarioEnd(String testName, long currentTimeInMilliSeconds) {
		// This is recorded here so the next scenarioStart can compare against it.
		previousExecutedScenario = currentExecutingScenario;
		test.finished(currentTimeInMilliSeconds);
		addComments(test);
		// Each finished row is appended to the composite that was opened when the scenario began.
		if(currentExecutingScenario.isTableDrivenScenario())
		{
			currentCompositeTest.add(test);
		}
	}

	public void fail(String text, ErrorInfo info) {
		writeScreenshot(info);
		test.failed(text, info);
	}

	public void error(String text, ErrorInfo info) {
		writeScreenshot(info);
		test.error(text, info);
	}

	private void writeScreenshot(ErrorInfo info) {
		info.writeScreenShot(outputDir, currentExecutingScenario);
	}

	public void failCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
		this.test.failCell(new TableData(currentLine, tableIndex, rowIndex, columnIndex, info));
	}

	public void errorCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
		this.test.errorCell(new TableData(currentLine, tableIndex, rowIndex, columnIndex, info));
	}

	public void passCell(int tableIndex, int rowIndex, int columnIndex) {
		/* do nothing */
	}

	public void lineEnd(int line, LineContent lineContents) {
		// After an abort, abortScenario has already closed the run at the current line, so later
		// line ends are ignored.
		if(!currentScenarioAborted) {
			test.lineEnd(line);
		}
	}

	public void lineStart(int line, LineContent lineContent) {
		// Both fields track the line now executing: comments use line, and table cells and aborts
		// use currentLine.
		this.line = line;
		this.currentLine = line;
	}

	/**
	 * Handles exception which may occur during execution.
	 */
	public void errorInExecution(String message, ErrorInfo errorInfo) {
		test.error(message, errorInfo);
	}

	public void pass(String text) {
		/* do nothing */		
	}

	public void abortScenario() {
		currentScenarioAborted = true;
		test.abort("");
		test.lineEnd(currentLine);
	}

	public void handleComment(String comment) {
		if(StringUtils.isEmpty(comment)) return;
		// Empty comments are dropped; each kept comment is tagged with the line being executed.
		comments.put(test.getScenarioFullPath(), new CommentAtLine(comment, line));
	}

	private void addComments(TestRun test) {
		// A null result means no comments were stored for this scenario.
		List commentsForScenario = (List)comments.get(test.getScenarioFullPath());
		if(commentsForScenario != null) {
			test.addComments(commentsForScenario);
		}
		
	}

	public int testCount() {
		// Fails with NumberFormatException if the count string is not an integer.
		return Integer.parseInt(this.testResults.count());
	}

	public void methodNotFound(MethodInstance method, ErrorInfo error) {
		error(method.getSourceText(), error);
	}
	
	public void preconditionFixtureNotImplemented(Fixture fixture) {
		/* do nothing */		
	}

	public void preconditionExecuted(ExecutionResult result,
			ExecutedStage method, int preconditionPosition) {
		/* do nothing */
	}
}
