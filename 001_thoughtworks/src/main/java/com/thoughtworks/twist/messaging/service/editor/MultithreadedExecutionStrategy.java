/*
 * Builds editor sessions whose incoming commands go through a BufferingCommandHandler backed by a
 * ScenarioEventBuffer over the given scenario list and registry, rather than straight to a
 * CommandHandler. Each call to createEditorSession makes a new buffer, a new handler and a new
 * Apache MINA OrderedThreadPoolExecutor. Sessions therefore share only the scenario list and
 * registry given to the constructor.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.execution.parallel.BufferingCommandHandler;
import com.thoughtworks.twist.core.execution.parallel.EventBuffer;
import com.thoughtworks.twist.core.execution.parallel.ScenarioEventBuffer;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.EditorSession;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.List;

import org.apache.mina.filter.executor.OrderedThreadPoolExecutor;

public class MultithreadedExecutionStrategy implements EditorExecutionStrategy {

    /**
     * Stored as given rather than copied, and handed to every buffer this strategy creates.
     */
    private transient List<ScenarioExecutionInfo> scenarios;
    private transient ServiceRegistry registry;

    public MultithreadedExecutionStrategy(List<ScenarioExecutionInfo> scenarios, ServiceRegistry registry) {
        this.scenarios = scenarios;
        this.registry = registry;
    }

    public EditorSession createEditorSession(Acknowledgment acknowledgement,
            EditorSession.SessionCloseListener closeListener) {
        EventBuffer buffer = new ScenarioEventBuffer(scenarios, registry);
        return new EditorSession(new BufferingCommandHandler(buffer), acknowledgement, closeListener,
                new OrderedThreadPoolExecutor());
    }
}
