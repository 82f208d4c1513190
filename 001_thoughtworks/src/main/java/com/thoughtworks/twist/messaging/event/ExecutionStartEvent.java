/*
 * Reports the start of an execution to EditorService.executionStart, passing the
 * CollectionExecutionInfo given at construction. It posts through BufferState.executionStart
 * rather than as a scenario event.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.execution.parallel.BufferState;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ExecutionStartEvent extends AbstractEvent<EditorService>{
    private static final long serialVersionUID = 7201622127937626424L;

    /**
     * Passed unchanged to the editor when the event executes.
     */
    private final CollectionExecutionInfo scenariosInfo;

    public ExecutionStartEvent(CollectionExecutionInfo info) {
        super(EditorService.class);
        this.scenariosInfo = info;
    }

    @Override
    public void execute(EditorService service) {
        service.executionStart(scenariosInfo);
    }

    @Override
    public void post(BufferState bufferState) {
        bufferState.executionStart(this);
    }
}
