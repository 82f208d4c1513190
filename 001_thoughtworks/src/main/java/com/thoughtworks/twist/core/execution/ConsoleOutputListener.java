/*
 * Writes a text log of scenario execution to Loggers.EXECUTION_USERS_LOG. It implements both
 * TestListener and RecordingListener, and record, recordingStarted, recordingCompleted and
 * errorInRecording do nothing. scenarioStart clears two per-scenario flags and stores the scenario
 * name. Error and failure callbacks set those flags while logging details. scenarioEnd logs a
 * single verdict in which failure outranks error. Step errors and failures are logged at error
 * level with a filtered stack trace, while cell results go only to debug.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import org.slf4j.Logger;

public class ConsoleOutputListener implements TestListener, RecordingListener {

	private static final long serialVersionUID = -6723299721818967199L;

	/**
	 * Set in scenarioStart; messages show null if a callback arrives before any scenario has
	 * started.
	 */
	private String scenarioName;

	/**
	 * Per-scenario flags, cleared in scenarioStart and read only by scenarioEnd.
	 */
	private boolean hasError;
	private boolean hasFailure;
	
	private Logger logger = Loggers.EXECUTION_USERS_LOG;

	public void error(String text, ErrorInfo info) {
		hasError = true;
		logger.error("** Execution of scenario '" + scenarioName
				+ "' caused an error " + lineInformation
				(info) + " (" + text + "). The error message was: " + info.message());
		logger.error(info.getFilteredStackTrace());
	}

	public void fail(String text, ErrorInfo info) {
		hasFailure = true;
		logger.error("** Execution of scenario '" + scenarioName
				+ "' failed " + lineInformation
				(info) + " (" + text + "). The failure message was: " + info.message());
		logger.error(info.getFilteredStackTrace());
	}

	/**
	 * Logged and counted exactly like fail.
	 */
	public void verificationFailed(String text, ErrorInfo info) {
		hasFailure = true;
		logger.error("** Execution of scenario '" + scenarioName
				+ "' failed " + lineInformation
				(info) + " (" + text + "). The failure message was: " + info.message());
		logger.error(info.getFilteredStackTrace());
	}
	public void scenarioEnd(String testName, long currentTimeInMilliSeconds) {
		// For example, a scenario with one erroring step and one failed cell logs "Failed", not
		// "Error".
		if (hasFailure) {
			logger.error("** Failed during execution of scenario '" + scenarioName + "'.");		
		} else if (hasError) {
			logger.error("** Error during execution of scenario '" + scenarioName + "'.");
		} else {
			logger.info("** Passed execution of scenario '" + scenarioName + "'.");
		}
	}

	public void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
		hasError = false;
		hasFailure = false;
		this.scenarioName = scenarioToBeExecuted.uniqueScenarioIdentifier();
		logger.info("** Execution of scenario '" + scenarioName + "' started.");
	}

	public void lineEnd(int lineNumber, LineContent line) {
	}

	/**
	 * Logged at debug level, so line-by-line output appears only when debug is enabled for this
	 * logger.
	 */
	public void lineStart(int lineNumber, LineContent line) {
		logger.debug("Currently Executing Line: " + line.text());
	}

	public void executionEnd(long currentTimeMilliseconds) {
		logger.info("** Execution of scenarios has ended.");
	}

	public void executionStart(CollectionExecutionInfo scenariosInfo) {
		logger.info("** Execution of " + scenariosInfo.getNumberOfScenariosInCollection()
				+ " scenario(s) has started.");
	}

	public void record(RecordedItem someEvent) {
	}

	public void record(RecordedItemCollection itemCollection) {
	}

	public void recordingCompleted() {
	}

	public void recordingStarted(ScriptLineModificationStrategy scriptLineModificationStrategy, ListItem listItem, int currentLineNumber) {
	}

	public void errorInRecording(ErrorInfo errorInfo) {
	}

	/**
	 * Counts as a failure for the verdict but is logged only at debug, using ErrorInfo's string
	 * form.
	 */
	public void failCell(int dataTableIndex, int rowIndex, int cellIndex, ErrorInfo errorInfo) {
		hasFailure = true;
		logger.debug("** Cell validation failed at column: " + cellIndex + " because: "
				+ errorInfo);		
	}

	public void passCell(int dataTableIndex, int rowIndex, int cellIndex) {
	}

	/**
	 * Sets the error flag like error(), but the debug message has no step text.
	 */
	public void errorCell(int dataTableIndex, int rowIndex, int cellIndex, ErrorInfo errorInfo) {
		hasError = true;
		logger.debug("** Execution of scenario '" + scenarioName
				+ "' caused an error " + lineInformation
				(errorInfo) + ". The error message was: " + errorInfo.message());		
	}

	/**
	 * Logs the unfiltered stack trace and sets hasError, so it changes the current scenario's
	 * verdict unless scenarioStart clears the flag first.
	 */
	public void errorInExecution(String message, ErrorInfo errorInfo) {
		hasError = true;
		logger.error("** Execution of scenarios failed with the message: "
				+ message);
		logger.error("** The exception was thrown was "
				+ errorInfo.exceptionMessage());
		logger.error(errorInfo.getStackTrace());
	}

	private String lineInformation(ErrorInfo info) {
		return info.isLineNumberSet() ? "at  line [" + info.getLineNo() + "] " : "";
	}

	public void pass(String text) {
	}

	public void abortScenario() {
	}

	/**
	 * Logs only and sets no flag, so a missing method alone does not change the verdict.
	 */
	public void methodNotFound(MethodInstance method, ErrorInfo error) {
		logger.error("** Method " + method.getSourceText() + " not found.");
	}

	public void handleComment(String lineText) {
		// Unlike the other callbacks, this one must not reach this listener: it always throws.
		throw new UnsupportedOperationException("This should not have been invoked.");
	}

	public void preconditionFixtureNotImplemented(Fixture fixture) {}

	public void preconditionExecuted(ExecutionResult preconditionResult, ExecutedStage executionStage,
			int preconditionPosition) {
	}

	public void abortRecording() {
		logger.info("End of Recording");		
	}

}
