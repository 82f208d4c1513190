/*
 * Event that finds the editor service in the registry on execution and tells it the whole
 * execution has ended.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ExecutionEndEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = 2067065169796056306L;

    public ExecutionEndEvent() { super(EditorService.class); }

    @Override
    public void execute(EditorService service) {
        service.executionEnd();
	}

}
