/*
 * Contract for serializable events: run against a ServiceRegistry, get tagged with a scenario and
 * a sequence number, report whether they end a collection of a given size, and post themselves
 * into a BufferState.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.parallel.BufferState;
import com.thoughtworks.twist.messaging.ServiceRegistry;

import java.io.Serializable;

public interface Event<T> extends Serializable {
    void execute(ServiceRegistry registry);

    void associateWith(ScenarioExecutionInfo nextScenario, int sequence);

    int sequence();

    boolean isLastEvent(int count);

    int scenarioHash();

    void post(BufferState bufferState);
}
