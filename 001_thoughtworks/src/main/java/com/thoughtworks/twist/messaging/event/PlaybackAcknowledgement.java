/*
 * An acknowledgment that sends itself over a Session and, when executed, asks the
 * RemoteProcessService to run a scenario collection. It carries an exclusion file, a shutdown
 * strategy, the scenarios and a thread count. The shorter constructor fixes the thread count at 1.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class PlaybackAcknowledgement extends AbstractEvent<RemoteProcessService> implements Acknowledgment {
	
	private static final long serialVersionUID = 4377922827211632712L;
    
    private final File exclusionFile;
    private final ShutdownStrategy shutdownStrategy;
    private ScenarioCollection scenarioCollection;
    /**
     * Passed through to runScenario as given; neither constructor checks that it is positive.
     */
    private final int numberOfParallelThreads;

    public PlaybackAcknowledgement(File exclusionFile, ShutdownStrategy shutdownStratergy,
            ScenarioCollection scenarios, int noOfParallelThreads) {
        super(RemoteProcessService.class);
        this.exclusionFile = exclusionFile;
        this.shutdownStrategy = shutdownStratergy;
        this.scenarioCollection = scenarios;
        this.numberOfParallelThreads = noOfParallelThreads;
    }

    /**
     * Delegates with 1 thread, so callers that give no count get a single-threaded run.
     */
    public PlaybackAcknowledgement(File exclusionFile, ShutdownStrategy shutdownStratergy,
            ScenarioCollection scenarios) {
        this(exclusionFile, shutdownStratergy, scenarios, 1);
    }


    @Override
    public void send(Session session) {
        // The event itself is sent, so all four fields travel with it.
        session.send(this);
    }

    @Override
    public void execute(RemoteProcessService service) {
        // All four values go to the service in the order they were given at construction.
        service.runScenario(this.exclusionFile, this.shutdownStrategy, scenarioCollection,
                this.numberOfParallelThreads);
    }
}
