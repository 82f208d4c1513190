/*
 * Event carrying a scenario count, which it passes to the editor service's executionStart when
 * executed.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ExecutionStartEvent extends AbstractEvent<EditorService> {
	private static final long serialVersionUID = 7201622127937626424L;
	/**
	 * Serialized with the event and handed over unchanged, with no range check.
	 */
	private final int numScenarios;

	public ExecutionStartEvent(int numScenarios) {
        super(EditorService.class);
        this.numScenarios = numScenarios;
    }

	@Override
	public void execute(EditorService service) {
        service.executionStart(numScenarios);
    }
}
