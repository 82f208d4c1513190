/*
 * Acknowledgement event that carries an exclusion file, a shutdown strategy and a scenario
 * collection. It has two halves. send puts this object on a session. execute, run against a
 * RemoteProcessService, starts a hybrid scenario run with those three values in that order.
 * Nothing is computed here; the constructor arguments reach runHybridScenario exactly as given.
 */
package com.thoughtworks.twist.messaging.event.hybrid;

import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.event.ShutdownStrategy;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class HybridPlaybackAcknowledgement extends AbstractEvent<RemoteProcessService> implements Acknowledgment {
    /**
     * Both sides of a serialized exchange must agree on this value.
     */
    private static final long serialVersionUID = 4377922827211632712L;

    private final File exclusionFile;
    private final ShutdownStrategy shutdownStrategy;
    private ScenarioCollection scenarioBuilder;

    public HybridPlaybackAcknowledgement(File exclusionFile, ShutdownStrategy shutdownStrategy,
            ScenarioCollection scenarioBuilder) {
        super(RemoteProcessService.class);
        this.exclusionFile = exclusionFile;
        this.shutdownStrategy = shutdownStrategy;
        this.scenarioBuilder = scenarioBuilder;
    }

    @Override
    public void send(Session session) {
        // The event itself is the payload; no separate message is built.
        session.send(this);
    }
    
    @Override
    public void execute(RemoteProcessService service) {
        service.runHybridScenario(exclusionFile, shutdownStrategy, scenarioBuilder);
    }
}
