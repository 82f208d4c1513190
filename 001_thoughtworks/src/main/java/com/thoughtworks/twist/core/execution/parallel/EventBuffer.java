/*
 * Accepts an event into a buffer for later handling.
 */
package com.thoughtworks.twist.core.execution.parallel;

import com.thoughtworks.twist.messaging.event.Event;

public interface EventBuffer {
    void post(Event event);
}
