/*
 * Handles traffic after the handshake: each incoming message is cast to an Event and executed
 * against the shared ServiceRegistry. Any error is printed and closes the session.
 */
package com.thoughtworks.twist.messaging;

import com.thoughtworks.twist.messaging.event.Event;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

public class CommandHandler extends IoHandlerAdapter {
	private final ServiceRegistry registry;

	public CommandHandler(ServiceRegistry registry) {
		this.registry = registry;
	}
	
	public void messageReceived(IoSession session, Object message) throws Exception {
		Event event = (Event) message;		
		
		event.execute(registry);
	}
	
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		cause.printStackTrace();
		session.close();
	}
}
