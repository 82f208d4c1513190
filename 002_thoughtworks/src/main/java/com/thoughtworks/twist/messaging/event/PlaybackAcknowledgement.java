/*
 * Acknowledgment that is also an event. send pushes it through the given session, and executing it
 * on the receiving side makes the remote process service run the scenarios in the carried files.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class PlaybackAcknowledgement extends AbstractEvent<RemoteProcessService> implements Acknowledgment {
    private static final long serialVersionUID = 4377922827211632712L;
	private final File[] files;

    /**
     * The varargs array is stored as passed, so calling with no files stores an empty array that
     * runScenario receives.
     */
    public PlaybackAcknowledgement(File... files) {
        super(RemoteProcessService.class);
        this.files = files;
    }

    public void send(Session session) {
        session.send(this);
    }

    @Override
    public void execute(RemoteProcessService service) {
        service.runScenario(files);
    }
}
