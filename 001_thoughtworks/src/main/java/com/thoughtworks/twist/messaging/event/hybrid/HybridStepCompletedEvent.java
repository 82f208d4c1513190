/*
 * Event with no payload that, when executed against an EditorService, calls its
 * hybridStepCompleted notification. The event's type alone carries the meaning.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class HybridStepCompletedEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = -6049731398274246707L;

    public HybridStepCompletedEvent() {
        super(EditorService.class);
    }

    @Override
    protected void execute(EditorService service) {
        service.hybridStepCompleted();
    }
}
