/*
 * Base for serializable events that each act on one service: execute(ServiceRegistry) looks up the
 * service by the class passed to the constructor and hands it to the subclass's execute(T).
 * associateWith tags an event with a scenario hash and a sequence number, which post overrides and
 * isLastEvent overrides read when events are buffered. By default post files the event with
 * BufferState as a scenario event, and equality, hashing and toString all work by reflection over
 * the fields.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.parallel.BufferState;
import com.thoughtworks.twist.messaging.ServiceRegistry;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class AbstractEvent<T> implements Event<T>{

    private static final long serialVersionUID = 4232514336613716460L;

    private final Class<T> serviceClass;
    /**
     * Stays 0 until associateWith receives a non-null scenario; ErrorInExecutionEvent reads 0 as
     * "not tied to a scenario".
     */
    private int scenarioHash;
    /**
     * Package-private so subclasses in this package, such as ScenarioExecutionEndEvent, can read
     * it directly.
     */
    int sequence;

    public AbstractEvent(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    @Override
    public boolean equals(Object o) {
        // Reflection compares the fields, including subclass payload fields, so two events of the
        // same class with equal service class, hash, sequence and payload are equal.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public final void execute(ServiceRegistry registry) {
        T service = registry.lookup(serviceClass);
        execute(service);
    }

    protected abstract void execute(T service);

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public void associateWith(ScenarioExecutionInfo scenarioToBeExecuted, int sequence) {
        // A null scenario leaves the earlier hash in place (0 if none was set), but the sequence
        // is still overwritten.
        if (scenarioToBeExecuted != null) {
            this.scenarioHash = scenarioToBeExecuted.uniqueHashCode();
        }
        this.sequence = sequence;
    }

    @Override
    public int sequence() {
        return sequence;
    }

    @Override
    public int scenarioHash() {
        return scenarioHash;
    }

    @Override
    public boolean isLastEvent(int collectionSize) {
        // Default is false; only ScenarioExecutionEndEvent can end a collection.
        return false;
    }

    @Override
    public void post(BufferState bufferState) {
        bufferState.postScenarioEvent(this);
    }
}
