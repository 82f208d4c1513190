/*
 * Event with no payload that, when executed against an EditorService, calls its hybridStepAborted
 * notification. The event's type alone carries the meaning.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class HybridStepAbortedEvent extends AbstractEvent<EditorService>{

    private static final long serialVersionUID = 1382617241436377389L;
    
    public HybridStepAbortedEvent() {
        super(EditorService.class);
    }

    @Override
    protected void execute(EditorService service) {
        service.hybridStepAborted();
    }

}
