package com.thoughtworks.twist.messaging.service.remote;

import com.thoughtworks.twist.core.ListItem;

import java.io.File;
import java.io.Serializable;

/**
 * Service used to allow an application to run a scenario inside another process (and bounded loosely via network sockets).
 *
 */
public interface RemoteProcessService extends Serializable {

    /**
     * Starts the scenario recording.
     *
     * @param scenarioFile file to be recorded. Mandatory
     */
    void beginRecording(File scenarioFile,
                        ListItem listItem,
                        String beanId);

    /**
     * Stops the current recording session.
     */
    void finishRecording();

    /**
     * Runs the list of scenarios passed one by one in the other process.
     *
     * @param scenarios scenarios to run.
     */
    void runScenario(File... scenarios);
}
