/*
 * Wraps one parsed scenario so it can be run against a RuntimeLanguage and its events reported to
 * a TestListener. The file-based constructor parses the file, selects data table row 0, and builds
 * a default execution info from the file path before delegating to the full constructor. record
 * runs the scenario directly, while validateAndExecute validates first and runs only if validation
 * passes. Both wrap the listener in a LineNumberAwareTestListener and call container.endScenario
 * in a finally block, but only validateAndExecute calls container.startScenario.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.LineNumberAwareTestListener;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.validation.ReflectionBasedValidationModel;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;

import org.slf4j.Logger;

/**
 * Represents a Scenario which can be executed and have its result reported
 * to a TestListener.
 *
 */
public class ScenarioExecutor {
    private static final Logger LOG = Loggers.REMOTE;

    private final Scenario scenario;
    private final IOCContainer container;
    private final RuntimeLanguage runtime;
    private final ScenarioExecutionInfo scenarioExecutionInfo;

    /**
     * Constructs an executable scenario.
     *
     * @param file the scenario file that this scenario is parsed from
     */
    public ScenarioExecutor(File file, IOCContainer container, ExecutionContext executionContext, RuntimeLanguage runtime, ParameterLookup parameterLookup) {
        // Parsing is done in a static helper because the call to another constructor must be the
        // first statement of this one.
        this(getScenario(file, parameterLookup), container, executionContext, runtime);
    }


    /**
     * Concepts are extracted from the same file that is parsed, and data table row index 0 is
     * selected through the given lookup before the scenario is handed back.
     */
    private static Scenario getScenario(File file, ParameterLookup parameterLookup) {
        Scenario scenario = new ScenarioParser().parse(file, new ExtractedConceptCoreProvider(file));
        scenario.selectDataTableRow(0, parameterLookup);
		return scenario;
	}

	private ScenarioExecutor(Scenario scenario, IOCContainer container, ExecutionContext executionContext,
                             RuntimeLanguage runtime) {
                // The execution info is derived from the scenario's own file path, so its
                // identifier in the log messages below comes from that path.
                this(scenario, container, executionContext, runtime, new DefaultScenarioExecutionInfo(scenario.getFilePath()));
    }
    /**
     * Lets callers supply their own execution info instead of the default one built from the file
     * path.
     */
    public ScenarioExecutor(Scenario scenario, IOCContainer container, ExecutionContext executionContext,
    									  RuntimeLanguage runtime, ScenarioExecutionInfo executionInfo) {
        this.scenario = scenario;
        this.scenarioExecutionInfo = executionInfo;
        this.container = container;
        this.runtime = runtime;
    }


    /**
     * Executes a scenario
     */
    public void record(TestListener testListener) {
        // The listener is wrapped before the try so that the catch block reports through the same
        // line-number-aware listener the scenario used.
        TestListener lineNoAwareListener = new LineNumberAwareTestListener(testListener);
        try {
            LOG.debug("Recording scenario {} ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
            scenario.execute(runtime, lineNoAwareListener, scenarioExecutionInfo);
        } catch (ExecutionFailedException execFailed) {
            // ExecutionFailedException propagates unchanged to the caller instead of being
            // reported to the listener, and the finally block still ends the container's scenario.
            throw execFailed;
        } catch (Throwable e){
            // Any other Throwable, Errors included, is logged and reported to the listener as an
            // error, so record returns normally after such a failure.
            LOG.error("Got exception while executing scenario " + scenarioExecutionInfo.uniqueScenarioIdentifier(), e);
            lineNoAwareListener.error("Error while executing Scenarios", new ErrorInfo(e));
        }finally{
            // Runs on success, on a reported error and on a rethrown ExecutionFailedException
            // alike, so the completion message below is logged on the failure paths too.
            this.container.endScenario();
            LOG.debug("Execution of scenario {} completed successfully...", scenarioExecutionInfo.uniqueScenarioIdentifier());
        }
    }

    public void validateAndExecute(TestListener testListener) {
        // When validation fails, validateScenarioForExecution has already reported to the
        // listener, so nothing is started or executed here.
        boolean validations = this.validateScenarioForExecution(testListener);
        if(validations){
            TestListener lineNoAwareListener = new LineNumberAwareTestListener(testListener);
            try{
            	LOG.debug("Executing scenario {} after validation ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
            	// startScenario sits inside the try, so if it throws, the catch reports the
            	// failure and the finally still calls endScenario.
            	this.container.startScenario();
                this.scenario.execute(this.runtime, lineNoAwareListener, this.scenarioExecutionInfo);
            }catch(Exception e){
                LOG.error("Error while executing scenario " + scenarioExecutionInfo.uniqueScenarioIdentifier(), e);
                lineNoAwareListener.errorInExecution("Could not execute scenario " + this.scenario.getFilePath(), new ErrorInfo(new ExecutionFailedException(this.scenario.getFilePath(), e)));
            }finally{
                this.container.endScenario();
                LOG.debug("Execution of scenario {} complete.", scenarioExecutionInfo.uniqueScenarioIdentifier());
            }
        }
    }

    /**
     * Returns true only when validation finishes without throwing and the recorder reports a valid
     * scenario. Errors are collected by a ValidationErrorRecorder built around the listener. An
     * exception during validation is reported through errorInExecution and yields false, without
     * the scenarioStart and scenarioEnd pair.
     */
    private boolean validateScenarioForExecution(TestListener testListener){
        ValidationErrorRecorder validationListener = new ValidationErrorRecorder(testListener);
        try{
        	LOG.debug("Validating ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
            this.scenario.validate(this.runtime, new ReflectionBasedValidationModel(), validationListener);
            if(!validationListener.isValidScenario()){
            	LOG.debug("Scenario {} is not valid. Playing errors ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
                //since we are recording to main testListener instead of validationListener we have to
                //make sure we call scenarioStart and scenarioEnd here to be consistent with the listener events.
                testListener.scenarioStart(this.scenarioExecutionInfo, System.currentTimeMillis());
                validationListener.playbackErrors();
                testListener.scenarioEnd(this.scenario.getFilePath(), System.currentTimeMillis());
                return false;
            }else{
            	LOG.debug("Scenario {} is valid", scenarioExecutionInfo.uniqueScenarioIdentifier());
                return true;
            }
        } catch(Exception e){
            LOG.error("Error while validating scenario prior to execution " + scenarioExecutionInfo.uniqueScenarioIdentifier(), e);
            testListener.errorInExecution("Could not validate scenario before execution " + this.scenario.getFilePath(), new ErrorInfo(new ExecutionFailedException(this.scenario.getFilePath(), e)));
            return false;
        }
    }
}
