/*
 * First-stage handler for EditorSession: it expects each incoming message to be a
 * StartRemoteSessionEvent and lets that event perform the handshake on the editor session. A
 * message of another type fails the cast, and any error is printed and closes the connection.
 */
package com.thoughtworks.twist.messaging;

import com.thoughtworks.twist.messaging.event.StartRemoteSessionEvent;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;

public class HandshakingHandler extends IoHandlerAdapter {
	private final EditorSession editorSession;

	public HandshakingHandler(EditorSession session) {
		editorSession = session;
	}
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		StartRemoteSessionEvent event = (StartRemoteSessionEvent) message;
		
		event.handshake(editorSession);
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		cause.printStackTrace();
		session.close();
	}
}
