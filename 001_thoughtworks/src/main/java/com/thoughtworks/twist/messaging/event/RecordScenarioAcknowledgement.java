/*
 * An acknowledgment that sends itself over a Session and, when executed, asks the
 * RemoteProcessService to record a scenario. It carries the scenario file, a bean id, an exclusion
 * file, a ParameterLookup, the current line number and a record mode. This is the form that can
 * record from a given line in a given mode.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class RecordScenarioAcknowledgement extends AbstractEvent<RemoteProcessService>
        implements Acknowledgment {

    private static final long serialVersionUID = -6460728152176477514L;
    private final String beanId;
    private final File scenario;
    private final File exclusionFile;
    private final ParameterLookup lookup;
    private final int currentLineNumber;
    /**
     * Passed unchanged to recordScenario; the event does not check its value.
     */
    private final String recordMode;

    public RecordScenarioAcknowledgement(File scenario, String beanId, File exclusionFile,
            ParameterLookup lookup, int currentLineNumber, String recordMode) {
        super(RemoteProcessService.class);
        this.scenario = scenario;
        this.beanId = beanId;
        this.exclusionFile = exclusionFile;
        this.lookup = lookup;
        this.currentLineNumber = currentLineNumber;
        this.recordMode = recordMode;
    }

    @Override
    public void send(Session session) {
        // The event itself is sent, so every captured field travels with it.
        session.send(this);
    }

    @Override
    public void execute(RemoteProcessService service) {
        // Arguments go in the service's order, which differs from the constructor's: the scenario
        // comes before the bean id in both, but line number and mode follow the lookup.
        service.recordScenario(this.scenario, this.beanId, this.exclusionFile, this.lookup,
                this.currentLineNumber, this.recordMode);
    }
}
