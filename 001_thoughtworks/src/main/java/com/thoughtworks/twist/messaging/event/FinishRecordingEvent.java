/*
 * Tells the RemoteProcessService looked up from the registry that recording has completed; the
 * event carries no data of its own.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class FinishRecordingEvent extends AbstractEvent<RemoteProcessService>{
    private static final long serialVersionUID = -8685529687369652726L;

    public FinishRecordingEvent() {
        super(RemoteProcessService.class);
    }

    @Override
    public void execute(RemoteProcessService service) {
        service.recordingCompleted();
    }
}
