/*
 * Event carrying a message and an ErrorInfo. On execution it passes both to the editor service's
 * error method, unlike the failure event, which calls fail.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ScenarioExecutionErrorEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = -3668541565539628523L;
	private final String text;
    private final ErrorInfo info;

    public ScenarioExecutionErrorEvent(String text, ErrorInfo info) {
        super(EditorService.class);
        this.text = text;
        this.info = info;
    }

    @Override
    public void execute(EditorService service) {
    	service.error(text, info);
	}
}
