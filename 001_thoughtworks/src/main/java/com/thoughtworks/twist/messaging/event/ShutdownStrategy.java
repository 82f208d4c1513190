/*
 * Serializable choices of how to shut down: NULL does nothing, SYSTEM_EXIT terminates the JVM with
 * status 0.
 */
package com.thoughtworks.twist.messaging.event;

import java.io.Serializable;

public abstract class ShutdownStrategy implements Serializable {
	public static final ShutdownStrategy NULL = new ShutdownStrategy() {
		@Override
		public void shutdown() {
		}
	};

	public static final ShutdownStrategy SYSTEM_EXIT = new ShutdownStrategy() {
		@Override
		public void shutdown() {
			System.exit(0);
		}
	};

	public abstract void shutdown();
}
