/*
 * Editor-side RemoteProcessService that sends nothing but finish requests. finishRecording becomes
 * a FinishRecordingEvent sent over the wrapped session, and beginRecording and runScenario throw
 * UnsupportedOperationException.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.event.FinishRecordingEvent;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

class RemoteProcessServiceProxy implements RemoteProcessService {
    private static final long serialVersionUID = -7046060209309687076L;
	private final Session session;

	public RemoteProcessServiceProxy(Session session) { this.session = session; } //Don't create a new session, rather use the provided one

    /**
     * Each call sends a new event. Nothing is awaited or returned here.
     */
    public void finishRecording() {
        session.send(new FinishRecordingEvent());
    }

    /**
     * Throws for any arguments.
     */
    public void beginRecording(File scenario, ListItem listItem, String beanId) {
        throw new UnsupportedOperationException("Cannot initialize via the proxy");
    }

    /**
     * Throws for any files, including none.
     */
    public void runScenario(File... files) {
        throw new UnsupportedOperationException("Cannot run via the proxy");
    }
}
