/*
 * Event with no data that asks the remote process service to finish recording.
 * RemoteProcessServiceProxy sends one each time its finishRecording is called.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class FinishRecordingEvent extends AbstractEvent<RemoteProcessService> {
    private static final long serialVersionUID = -8685529687369652726L;
	
	public FinishRecordingEvent() { super(RemoteProcessService.class); }

    @Override
    public void execute(RemoteProcessService service) {
        service.finishRecording();
    }	
}
