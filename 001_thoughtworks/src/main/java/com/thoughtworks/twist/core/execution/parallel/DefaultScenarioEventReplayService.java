/*
 * Replays each scenario's buffered events against the service registry in the order of the
 * scenario list given at construction, however the scenarios finish. A scenario that completes
 * before its turn is parked in a map; when the head scenario completes, its events run, then every
 * parked scenario that has reached the head runs too. After the last scenario is replayed,
 * listeners are told the suite is complete and the listener list is cleared.
 */
package com.thoughtworks.twist.core.execution.parallel;

import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DefaultScenarioEventReplayService implements ScenarioEventReplayService {

    /**
     * Scenarios not yet replayed; the head is the only one allowed to run next.
     */
    private final Queue<ScenarioExecutionInfo> executionOrder;
    private final Map<ScenarioExecutionInfo, ScenarioEventQueue> scenarioToQueueMap = new HashMap<ScenarioExecutionInfo, ScenarioEventQueue>();
    private final ServiceRegistry registry;
    private List<MultiThreadedExecutionListener> listeners = new ArrayList<MultiThreadedExecutionListener>();

    public DefaultScenarioEventReplayService(List<ScenarioExecutionInfo> scenarioList, ServiceRegistry registry) {
        this.registry = registry;
        executionOrder = new LinkedList<ScenarioExecutionInfo>(scenarioList);
    }

    public synchronized void completed(ScenarioExecutionInfo scenario, ScenarioEventQueue queue) {
        if (isInExecutionOrder(scenario)) {
            replayEvents(queue);
            replayPendingEvents();
        } else {
            scenarioToQueueMap.put(scenario, queue);
        }
    }

    /**
     * E.g. order A, B, C with C and then B parked: when A completes, this loop replays B and then
     * C.
     */
    private void replayPendingEvents() {
        while (hasPendingScenarioInExecutionOrder()) {
            replayEvents(scenarioToQueueMap.remove(executionOrder.peek()));
        }
    }

    private boolean hasPendingScenarioInExecutionOrder() {
        return scenarioToQueueMap.containsKey(executionOrder.peek());
    }

    private boolean isInExecutionOrder(ScenarioExecutionInfo scenario) {
        return executionOrder.peek().equals(scenario);
    }

    private void replayEvents(ScenarioEventQueue queue) {
        // The scenario is dropped from the order before its events run, so the empty check below
        // sees the final state.
        executionOrder.poll();
        replayAllEvents(queue);
        if (executionOrder.isEmpty()) {
            fireSuiteExecutionCompleted();
            // Clearing means each listener is told of completion only once.
            listeners.clear();
        }
    }

    private void replayAllEvents(ScenarioEventQueue queue) {
        for (Event event : queue.events()) {
            execute(event);
        }
    }

    public synchronized void execute(Event event) {
        event.execute(registry);
    }

    private void fireSuiteExecutionCompleted() {
        for (MultiThreadedExecutionListener listener : listeners) {
            listener.suiteExecutionCompleted();
        }
    }


    public void addExecutionListener(MultiThreadedExecutionListener listener) {
        listeners.add(listener);
    }

    public void removeExecutionListener(MultiThreadedExecutionListener listener) {
        listeners.remove(listener);
    }
}
