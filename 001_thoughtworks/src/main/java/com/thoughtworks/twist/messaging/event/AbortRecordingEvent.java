/*
 * Tells the EditorService looked up from the service registry to abort recording; the base class
 * does the lookup and only the call is made here.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class AbortRecordingEvent extends AbstractEvent<EditorService>{

    public AbortRecordingEvent() {
        super(EditorService.class);
    }

    @Override
    protected void execute(EditorService editor) {
        editor.abortRecording();
    }
}
