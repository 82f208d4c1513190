/*
 * Declares a single operation that launches something with an integer timeout.
 */
package com.thoughtworks.twist.core.execution;

public interface TwistLauncher {

    void launch(int timeout);

}
