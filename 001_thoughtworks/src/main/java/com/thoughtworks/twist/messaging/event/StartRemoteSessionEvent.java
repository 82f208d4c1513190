package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.EditorSession;

import java.io.Serializable;

/**
 * The first message of a remote session: the editor session answers it by switching to its
 * command handler and sending its acknowledgement.
 */
public class StartRemoteSessionEvent implements Serializable {
	/**
	 * Fixed version id. Both ends must hold the same class shape to deserialize this event.
	 */
	private static final long serialVersionUID = 1L;

	public void handshake(EditorSession session) {
		session.handshake();
	}
}
