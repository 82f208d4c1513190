/*
 * Accepts completed scenario event queues for replay, runs single events directly, and notifies
 * listeners when the suite has finished.
 */
package com.thoughtworks.twist.core.execution.parallel;

import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

public interface ScenarioEventReplayService {
    void completed(ScenarioExecutionInfo scenario, ScenarioEventQueue queue);
    void addExecutionListener(MultiThreadedExecutionListener listener);
    void removeExecutionListener(MultiThreadedExecutionListener listener);
    void execute(Event event);
}
