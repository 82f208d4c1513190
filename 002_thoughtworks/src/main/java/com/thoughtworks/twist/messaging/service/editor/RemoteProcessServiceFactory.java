/*
 * Gives the editor side a RemoteProcessService bound to a session. Each call wraps that session in
 * a new proxy.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.messaging.ServiceFactory;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

public class RemoteProcessServiceFactory implements ServiceFactory<RemoteProcessService> {
	public RemoteProcessService create(Session session) {
		return new RemoteProcessServiceProxy(session);
	}
}
