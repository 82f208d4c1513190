/*
 * Event with no payload that, when executed against an EditorService, calls its readyForHybridStep
 * notification. The event's type alone carries the meaning.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ReadyForHybridStepEvent extends AbstractEvent<EditorService> {

    private static final long serialVersionUID = 5159092764939838109L;
    
    public ReadyForHybridStepEvent() {
        super(EditorService.class);
    }

    @Override
    protected void execute(EditorService service) {
        service.readyForHybridStep();
    }
}
