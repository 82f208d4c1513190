/*
 * Routes abortRecording to the RemoteProcessService looked up from the registry; the parameter
 * named editor holds that remote service, not an EditorService.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class AbortRecordingSessionEvent extends AbstractEvent<RemoteProcessService>{

    public AbortRecordingSessionEvent() {
        super(RemoteProcessService.class);
    }

    @Override
    protected void execute(RemoteProcessService editor) {
        editor.abortRecording();
    }
}
