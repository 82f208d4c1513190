/*
 * Asks the RemoteProcessService to record a scenario, from the scenario file, bean id, exclusion
 * file and ParameterLookup. Unlike RecordScenarioAcknowledgement it carries no line number or
 * mode, and it is not sent over a Session by itself.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

public class RecordScenarioEvent extends AbstractEvent<RemoteProcessService>{

    private final File scenario;
    private final String beanId;
    private File exclusionFile;
    private final ParameterLookup lookup;

    public RecordScenarioEvent(File scenario, String beanId, File exclusionFile, ParameterLookup lookup) {
        super(RemoteProcessService.class);
        this.scenario = scenario;
        this.beanId = beanId;
        this.exclusionFile = exclusionFile;
        this.lookup = lookup;
    }

    @Override
    protected void execute(RemoteProcessService service) {
        // Fills the two values this event lacks with a line number of 0 and an empty mode string.
        service.recordScenario(this.scenario, this.beanId, this.exclusionFile, this.lookup, 0, "");
    }
}
