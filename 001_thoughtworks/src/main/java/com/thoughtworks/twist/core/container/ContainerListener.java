/*
 * Receives a message and its cause when container setup fails.
 */
package com.thoughtworks.twist.core.container;

public interface ContainerListener {
    void containerInitializationFailed(String msg, Throwable t);
}
