/*
 * Event carrying a message and an ErrorInfo. On execution it passes both to the editor service's
 * fail method, unlike the error event, which calls error.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ScenarioExecutionFailureEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = 109194268449532834L;
	private final String text;
    private final ErrorInfo info;

    public ScenarioExecutionFailureEvent(String text, ErrorInfo info) {
        super(EditorService.class);
        this.text = text;
        this.info = info;
    }

    @Override
    public void execute(EditorService service) {
        service.fail(text, info);
	}

}
