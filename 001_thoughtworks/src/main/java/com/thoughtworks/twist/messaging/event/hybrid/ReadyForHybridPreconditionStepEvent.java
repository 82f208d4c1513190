/*
 * Event with no payload that, when executed against an EditorService, calls its
 * readyForHybridPreconditionStep notification. The event's type alone carries the meaning.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ReadyForHybridPreconditionStepEvent extends AbstractEvent<EditorService>{

    private static final long serialVersionUID = -7252830276206404844L;

    public ReadyForHybridPreconditionStepEvent() {
        super(EditorService.class);
    }

    @Override
    protected void execute(EditorService service) {
        service.readyForHybridPreconditionStep();
    }
}
