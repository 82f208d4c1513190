/*
 * Event with no payload that, when executed against an EditorService, calls its
 * hybridPreconditionStepCompleted notification. The event's type alone carries the meaning.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class HybridPreconditionStepCompletedEvent extends AbstractEvent<EditorService>{

    private static final long serialVersionUID = -5378061198626937776L;

    public HybridPreconditionStepCompletedEvent() {
        super(EditorService.class);
    }

    @Override
    protected void execute(EditorService service) {
        service.hybridPreconditionStepCompleted();

    }
}
