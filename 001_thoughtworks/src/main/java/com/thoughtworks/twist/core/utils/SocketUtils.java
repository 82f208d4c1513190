package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.messaging.EditorSession;

import java.util.NoSuchElementException;

import org.apache.mina.util.AvailablePortFinder;

public class SocketUtils {

	/**
	 * The first free port from the editor session's default port on, or -1 when there is none.
	 */
	public static int findFreePort() {
		try {
			// Scans upward from DEFAULT_PORT. Callers must check for -1 before opening a socket.
			return AvailablePortFinder.getNextAvailable(EditorSession.DEFAULT_PORT);
		} catch (NoSuchElementException e) {
			return -1;
		}
	}
}
