/*
 * Callback that EditorSession invokes with itself once its handshake has switched to command
 * handling.
 */
package com.thoughtworks.twist.messaging;

public interface Acknowledgment {
	public void send(Session session);
}
