/*
 * Serializable command that acts on a service it obtains from a registry.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.ServiceRegistry;

import java.io.Serializable;

public interface Event<T> extends Serializable {
    public void execute(ServiceRegistry serviceLocator);
}
