/*
 * Builds editor sessions whose commands go directly to a CommandHandler over the shared service
 * registry, with no buffering. Each session also gets its own new Apache MINA
 * OrderedThreadPoolExecutor. DefaultEditorService uses this strategy when no strategy is passed
 * in.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.CommandHandler;
import com.thoughtworks.twist.messaging.EditorSession;
import com.thoughtworks.twist.messaging.ServiceRegistry;

import org.apache.mina.filter.executor.OrderedThreadPoolExecutor;

public class SingleThreadedExecutionStrategy implements EditorExecutionStrategy {

    private ServiceRegistry serviceRegistry;

    public SingleThreadedExecutionStrategy(ServiceRegistry registry) {
        this.serviceRegistry = registry;
    }

    public EditorSession createEditorSession(Acknowledgment acknowledgement,
            EditorSession.SessionCloseListener closeListener) {
        return new EditorSession(new CommandHandler(serviceRegistry), acknowledgement, closeListener,
                new OrderedThreadPoolExecutor());
    }
}
