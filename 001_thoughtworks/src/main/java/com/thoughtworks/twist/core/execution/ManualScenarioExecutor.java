/*
 * Runs the scenarios manually, one after another, and passes itself as the TestListener to each
 * scenario. execute reports executionStart, runs each scenario unless the ExecutionDriver asks to
 * abort, and always reports executionEnd with the given start time. A failing scenario is reported
 * through errorInExecution and the loop moves on. An exception outside a scenario ends the loop
 * and is reported the same way.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.DecoratingTestListener;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.SelectedScenariosExecutionInfo;
import com.thoughtworks.twist.core.exception.ExecutionDriver;

import org.slf4j.Logger;

public class ManualScenarioExecutor extends DecoratingTestListener {

	private static final Logger LOG = Loggers.EXECUTION;

	private final ExecutionDriver executionDriver;

	private final ScenarioCollection scenarios;

	public ManualScenarioExecutor(TestListener listener, ExecutionDriver executionDriver, ScenarioCollection scenarios) {
		super(listener);
		this.executionDriver = executionDriver;
		this.scenarios = scenarios;
	}

	public void execute(long startTime) {
		try {
			executionStart(new SelectedScenariosExecutionInfo(scenarios));
			for (Scenario scenario : scenarios) {
	            // The abort check runs before each scenario, so an abort requested mid-run skips
	            // the rest while the loop still walks them.
	            if(!executionDriver.shouldAbortExecution()){
	                executeScenario(scenario, startTime);
	            }
			}
		} catch (Exception e) {
			String message = new StringBuilder().append("Unable to execute scenarios... ").append(e.getMessage()).toString();
			ErrorInfo errorInfo = new ErrorInfo(new ExecutionFailedException(message,e));
			errorInExecution(message, errorInfo);
		} finally {
		    // Runs even when executionStart or the loop throws, so the listener always sees the
		    // end of the run.
		    executionEnd(startTime);
			LOG.debug("Finished executing all scenario(s). Shut down container.");
		}
	}

	/**
	 * Uses the current time as the start time.
	 */
	public void execute() {
		execute(System.currentTimeMillis());
	}

	/**
	 * Catching exceptions per scenario keeps one failure from stopping the others. The reported
	 * message names the file and the cause, for example Unable to execute scenario a.scn, [boom].
	 */
	private void executeScenario(Scenario scenario, long startTime) {
		try {
			LOG.debug("Executing scenario manually {} ", scenario.getFilePath());
			scenario.executeManually(this, executionDriver, scenarios.scenarioExecutionInfo(scenario));
		} catch (Exception e) {
			LOG.error("Unable to execute scenario {}, Reason: {}", scenario, e.getMessage());
			String message = new StringBuilder().append("Unable to execute scenario ").append(scenario.getFilePath()).append(", [").append(e.getMessage()).append("]").toString();
			ErrorInfo errorInfo = new ErrorInfo(new ExecutionFailedException(message,e));
			errorInExecution(message, errorInfo);
		} finally {
			LOG.debug("Finished executing scenario {}", scenario.getFilePath());
		}
	}
	
	


}
