/*
 * One end of the link, able to send any Serializable message.
 */
package com.thoughtworks.twist.messaging;

import java.io.Serializable;

public interface Session {
	public void send(Serializable message);
}
