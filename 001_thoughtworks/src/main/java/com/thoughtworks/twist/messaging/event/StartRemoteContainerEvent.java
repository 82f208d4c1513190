/*
 * Event for RemoteProcessService that carries a driver bean id; executing it asks the service to
 * start a container with that id.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class StartRemoteContainerEvent extends AbstractEvent<RemoteProcessService> {
	private static final long serialVersionUID = 1L;
	private final String driverBeanId;

	public StartRemoteContainerEvent(String driverBeanId) {
		super(RemoteProcessService.class);
		this.driverBeanId = driverBeanId;
	}

	@Override
	public void execute(RemoteProcessService service) {
		service.startContainer(driverBeanId);
	}
}
