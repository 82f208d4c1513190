/*
 * Event for RemoteProcessService with no payload; executing it simply calls service.shutdown on
 * the receiving side.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class ShutdownRemoteProcessEvent extends AbstractEvent<RemoteProcessService> {
	private static final long serialVersionUID = 1L;

	public ShutdownRemoteProcessEvent() {
		super(RemoteProcessService.class);
	}

	@Override
	public void execute(RemoteProcessService service) {
		service.shutdown();
	}
}
