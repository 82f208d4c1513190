/*
 * Reports the end of a whole execution, with a timestamp, to EditorService.executionEnd. Unlike
 * scenario events it posts through BufferState.executionEnd, not the scenario-event path.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.parallel.BufferState;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ExecutionEndEvent extends AbstractEvent<EditorService>{
    private static final long serialVersionUID = 2067065169796056306L;

    /**
     * Taken at construction, so the editor gets the time the event was created, not the time it is
     * executed.
     */
    private final long currentTimeMilliseconds;

    public ExecutionEndEvent(long currentTimeMilliseconds) {
        super(EditorService.class);
        this.currentTimeMilliseconds = currentTimeMilliseconds;
    }

    @Override
    public void execute(EditorService service) {
        service.executionEnd(currentTimeMilliseconds);
    }

    @Override
    public void post(BufferState bufferState) {
        // Overrides the default scenario-event posting so the buffer handles the execution end
        // separately.
        bufferState.executionEnd(this);
    }
}
