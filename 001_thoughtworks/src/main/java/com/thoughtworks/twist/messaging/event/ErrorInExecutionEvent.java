/*
 * Carries an error message and its ErrorInfo to EditorService.errorInExecution. How it is buffered
 * depends on whether associateWith tied it to a scenario: tied errors queue with scenario events,
 * untied ones take the buffer's own error path.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.parallel.BufferState;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ErrorInExecutionEvent extends AbstractEvent<EditorService> {

    private static final long serialVersionUID = 2711516716621017360L;
    private final String message;
    private final ErrorInfo errorInfo;

    public ErrorInExecutionEvent(String message, ErrorInfo errorInfo) {
        super(EditorService.class);
        this.message = message;
        this.errorInfo = errorInfo;
    }

    @Override
    protected void execute(EditorService service) {
        service.errorInExecution(message, errorInfo);
    }

    @Override
    public void post(BufferState bufferState) {
        // A hash of 0 means no scenario was associated (or its hash happened to be 0), so the
        // error cannot be queued under a scenario and goes to errorInExecution instead.
        if (scenarioHash() == 0) {
            bufferState.errorInExecution(this);
        }else {
            super.post(bufferState);
        }
    }
}
