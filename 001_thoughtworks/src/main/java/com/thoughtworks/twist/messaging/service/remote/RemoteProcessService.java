/*
 * Declares the operations a remote test process accepts. These are recording a single step or a
 * whole scenario, running a scenario either normally or as a hybrid run, and starting a container.
 * Further operations drive a hybrid run one step at a time with continue, abort or halt, stop a
 * recording, and shut the process down. It extends RecordingService and Serializable.
 */
package com.thoughtworks.twist.messaging.service.remote;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.messaging.event.RecordingService;
import com.thoughtworks.twist.messaging.event.ShutdownStrategy;

import java.io.File;
import java.io.Serializable;

public interface RemoteProcessService extends RecordingService, Serializable {
	void recordingCompleted();
	void recordStep(File workingDirectory,SimpleListItem stepToRecord,String twistLine, File fixtureFile,ParameterLookup lookup);
	void recordScenario(File workingDirectory,String scenarioName,File fixtureFile,ParameterLookup lookup,int linesOfContext,String fileContent);
	void runScenario(File workingDirectory,ShutdownStrategy shutdownStrategy, final ScenarioCollection scenario,int preTestSleep);
	void shutdown();
	void startContainer(String containerClass);
	void runHybridScenario(File workingDirectory,ShutdownStrategy shutdownStrategy,final ScenarioCollection scenario);
	/**
	 * Each hybrid control call passes the step results to the remote side, as does the abort and
	 * halt pair below.
	 */
	void continueHybridExecution(HybridExecutionStepResults outcome);
	void abortHybridExecution(HybridExecutionStepResults outcom);
	void haltHybridExecution(HybridExecutionStepResults stepResults);
	void abortRecording();
}
