/*
 * Event carrying a scenario name. On execution it reports that scenario's end to the editor
 * service through scenarioEnd.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ScenarioExecutionEndEvent extends AbstractEvent<EditorService> {
	private static final long serialVersionUID = 7739506106293268726L;
	private final String testName;

	public ScenarioExecutionEndEvent(String testName) {
        super(EditorService.class);
        this.testName = testName;
	}

    @Override
    public void execute(EditorService service) {
        service.scenarioEnd(testName);
    }

}
