/*
 * Event carrying a scenario name. On execution it reports that the scenario has begun, through the
 * editor service's scenarioStart.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ScenarioExecutionStartEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = -7170488725938465897L;
	private final String testName;

    public ScenarioExecutionStartEvent(String testName) {
        super(EditorService.class);
        this.testName = testName;
    }

    @Override
    public void execute(EditorService service) {
        service.scenarioStart(testName);
    }

}
