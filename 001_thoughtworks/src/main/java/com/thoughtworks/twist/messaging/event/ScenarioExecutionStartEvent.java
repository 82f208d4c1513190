/*
 * Event for EditorService that tells the editor a scenario is starting, passing along the scenario
 * description and a timestamp given at construction.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ScenarioExecutionStartEvent extends AbstractEvent<EditorService> {
	private static final long serialVersionUID = -7170488725938465897L;

	private final ScenarioExecutionInfo scenarioToBeExecuted;

	/**
	 * Supplied by the creator and forwarded unchanged by execute, rather than read from the clock
	 * when the event runs.
	 */
	private final long currentTimeMilliseconds;

	public ScenarioExecutionStartEvent(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeMilliseconds) {
		super(EditorService.class);
		this.scenarioToBeExecuted = scenarioToBeExecuted;
		this.currentTimeMilliseconds = currentTimeMilliseconds;
	}

	public void execute(EditorService service) {
		service.scenarioStart(scenarioToBeExecuted, currentTimeMilliseconds);
	}

}
