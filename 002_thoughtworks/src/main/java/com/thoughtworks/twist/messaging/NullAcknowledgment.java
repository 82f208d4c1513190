/*
 * Acknowledgment whose send does nothing, so a handshake produces no reply.
 */
package com.thoughtworks.twist.messaging;

public class NullAcknowledgment implements Acknowledgment {
	public void send(Session session) {
	}
}
