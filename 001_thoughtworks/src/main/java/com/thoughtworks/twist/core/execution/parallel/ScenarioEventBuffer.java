/*
 * Buffers execution events per scenario and hands each scenario's complete, sequence-ordered event
 * set to a replay service, while a small state machine governs the suite start, end and error
 * events. Every posted event is given the current state through event.post to act on; scenario
 * events go into the queue keyed by their scenario hash. Once a queue reports it has every event,
 * its map entries are removed and it goes to the replay service. The buffer registers as a
 * listener of that service so suite completion advances the state machine.
 */
package com.thoughtworks.twist.core.execution.parallel;

import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.ErrorInExecutionEvent;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.ExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.ExecutionStartEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScenarioEventBuffer implements EventBuffer, MultiThreadedExecutionListener {

    /**
     * Used only at construction to create one empty queue per expected scenario.
     */
    private final List<ScenarioExecutionInfo> scenarioList;
    /**
     * Keyed by uniqueHashCode, which must equal Event.scenarioHash for that scenario's events;
     * entries are removed on completion, so later events for that scenario are rejected.
     */
    private final Map<Integer, ScenarioEventQueue> scenarioToEventMap = new ConcurrentHashMap<Integer, ScenarioEventQueue>();
    /**
     * Same keys as the queue map; both entries are removed together when a scenario completes.
     */
    private final Map<Integer, ScenarioExecutionInfo> scenarioHashToScenarioMap = new ConcurrentHashMap<Integer, ScenarioExecutionInfo>();
    private ScenarioEventReplayService eventReplayService;

    /**
     * Initial state: scenario events are held in arrival order until the execution start event,
     * and end or error events are dropped.
     */
    private BufferState WAITING_FOR_EXECUTION_START = new BufferState() {

        private List<Event> pendingEvents = new ArrayList<Event>();

        public void post(Event event) {
            event.post(this);
        }

        public void executionEnd(ExecutionEndEvent event) {
            // Ignore this event in this state
        }

        // The start event runs through the replay service before any held scenario event is
        // queued.
        public void executionStart(ExecutionStartEvent executionStartEvent) {
            switchTo(NORMAL_EXECUTION);
            execute(executionStartEvent);
            postPendingEvents();
        }

        private void postPendingEvents() {
            for (Event event : pendingEvents) {
                ScenarioEventBuffer.this.postScenarioEvent(event);
            }
            // If a held event is unexpected, postScenarioEvent throws before this clear and the
            // list keeps its events.
            pendingEvents.clear();
        }

        public void postScenarioEvent(Event scenarioEvent) {
            pendingEvents.add(scenarioEvent);
        }

        public void suiteExecutionCompleted() {
            // No-op
        }
        public void errorInExecution(ErrorInExecutionEvent event) {
            // Ignore
        }
    };

    private void switchTo(BufferState state) {
        currentState = state;
    }

    /**
     * State between execution start and end: scenario events go to their queues, errors run at
     * once, and suite completion moves to SUITE_EXECUTION_COMPLETED.
     */
    private BufferState NORMAL_EXECUTION = new BufferState() {

        private boolean suiteExecutionCompleted = false;

        public void post(Event event) {
            event.post(this);
        }

        // The end event is deferred to the waiting state, which stores it until the replay service
        // reports the suite complete.
        public void executionEnd(ExecutionEndEvent event) {
            switchTo(WAITING_FOR_SCENARIO_EXECUTION_END);
            WAITING_FOR_SCENARIO_EXECUTION_END.executionEnd(event);
        }

        public void executionStart(ExecutionStartEvent event) {
            //Ignore
        }

        public void postScenarioEvent(Event scenarioEvent) {
             ScenarioEventBuffer.this.postScenarioEvent(scenarioEvent);
        }

        public void suiteExecutionCompleted() {
            switchTo(SUITE_EXECUTION_COMPLETED);
        }

        public void errorInExecution(ErrorInExecutionEvent event) {
            execute(event);
        }
    };

    /**
     * Reached when every scenario has been replayed before the end event arrived, so the end event
     * can run directly.
     */
    private BufferState SUITE_EXECUTION_COMPLETED = new BufferState() {
        public void post(Event event) {
            event.post(this);
        }

        public void executionEnd(ExecutionEndEvent event) {
            execute(event);
        }

        public void executionStart(ExecutionStartEvent event) {
            // Ignore
        }

        public void postScenarioEvent(Event scenarioEvent) {
             ScenarioEventBuffer.this.postScenarioEvent(scenarioEvent);
        }

        public void suiteExecutionCompleted() {
            // Ignore. Typically you should not reach here.
        }

        public void errorInExecution(ErrorInExecutionEvent event) {
            // Ignore
        }
    };

    /**
     * Reached when the end event arrives while scenarios are still outstanding; it holds that
     * event until completion.
     */
    private BufferState WAITING_FOR_SCENARIO_EXECUTION_END = new BufferState() {
        private ExecutionEndEvent executionEndEvent;

        public void post(Event event) {
            event.post(this);
        }

        public void executionEnd(ExecutionEndEvent event) {
            executionEndEvent = event;
        }

        public void executionStart(ExecutionStartEvent event) {
            // Ignore
        }

        public void postScenarioEvent(Event scenarioEvent) {
             ScenarioEventBuffer.this.postScenarioEvent(scenarioEvent);
        }

        public void suiteExecutionCompleted() {
            // Runs the held end event only after every scenario's events have been replayed, so it
            // comes last.
            execute(executionEndEvent);
        }

        public void errorInExecution(ErrorInExecutionEvent event) {
            // Ignore
        }
    };

    /**
     * Declared after the state fields because initializers run in textual order; placed earlier it
     * would read null.
     */
    private BufferState currentState = WAITING_FOR_EXECUTION_START;

    public ScenarioEventBuffer(List<ScenarioExecutionInfo> scenarioList, ScenarioEventReplayService eventReplayService) {
        this.scenarioList = scenarioList;
        this.eventReplayService = eventReplayService;
        // Registration lets the replay service drive the suite-completed transition.
        eventReplayService.addExecutionListener(this);
        createScenarioHashToScenarioMap();
    }

    public ScenarioEventBuffer(List<ScenarioExecutionInfo> scenarioList, ServiceRegistry registry) {
        // The default replay service uses the same list, so replay order matches the order given
        // here.
        this(scenarioList, new DefaultScenarioEventReplayService(scenarioList, registry));
    }

    private void createScenarioHashToScenarioMap() {
        for (ScenarioExecutionInfo uniqueScenarioIdentifier : scenarioList) {
            scenarioToEventMap.put(uniqueScenarioIdentifier.uniqueHashCode(), new ScenarioEventQueue());
            scenarioHashToScenarioMap.put(uniqueScenarioIdentifier.uniqueHashCode(), uniqueScenarioIdentifier);
        }
    }

    /**
     * Synchronized so state transitions and queue updates from concurrent sessions do not
     * interleave.
     */
    public synchronized void post(Event event) {
        currentState.post(event);
    }

    private void execute(Event event) {
        eventReplayService.execute(event);
    }

    /**
     * Throws for an event whose scenario is unknown or already completed.
     */
    public void postScenarioEvent(Event event) {
        ScenarioEventQueue queue = queueFor(event);
        if (null == queue) throw new RuntimeException("Received unexpected event: " + event);
        post(event, queue);
    }

    private void post(Event event, ScenarioEventQueue queue) {
        queue.post(event);
        // Completeness is judged from the highest-sequence event and the queue size; the scenario
        // and its queue are then removed from both maps and passed on.
        if (queue.hasReceivedAllEvents())
            eventReplayService.completed(scenarioHashToScenarioMap.remove(event.scenarioHash()),removeQueue(event));
    }

    private ScenarioEventQueue queueFor(Event event) {
        return queueFor(event.scenarioHash());
    }

    private ScenarioEventQueue queueFor(int scenarioHash) {
        return scenarioToEventMap.get(scenarioHash);
    }

    private ScenarioEventQueue removeQueue(Event event) {
        return scenarioToEventMap.remove(event.scenarioHash());
    }

    /**
     * Looks up by String.hashCode of the identifier, so it finds a queue only where that equals
     * the scenario's uniqueHashCode; unknown or completed scenarios give an empty list.
     */
    public List<Event> eventListFor(String uniqueScenarioIdentifier) {
        if (null == queueFor(uniqueScenarioIdentifier.hashCode())) {
            return Collections.emptyList();
        }
        return queueFor(uniqueScenarioIdentifier.hashCode()).events();

    }

    /**
     * Called by the replay service; the effect depends on the current state.
     */
    public void suiteExecutionCompleted() {
        currentState.suiteExecutionCompleted();
    }
}
