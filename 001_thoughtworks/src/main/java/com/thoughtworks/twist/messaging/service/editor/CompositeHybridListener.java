/*
 * Fans each hybrid-execution notification out to every registered HybridExecutionListener. Each
 * public notification method builds a small command object whose action names the one listener
 * call to make. The shared execute loop then applies that action to each listener in registration
 * order. add appends with no duplicate check, so a listener added twice is notified twice per
 * event.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.execution.HybridExecutionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeHybridListener implements HybridExecutionListener {

    /**
     * A synchronized wrapper, so add may run on another thread while execute copies the list; the
     * copy is made under the list's own lock.
     */
    private final transient List<HybridExecutionListener> listeners = Collections.synchronizedList(new ArrayList<HybridExecutionListener>());

    public void add(HybridExecutionListener executionListener) {
        listeners.add(executionListener);
    }

    public void hybridStepCompleted() {
        new HybridStepCompletedCommand().execute();
    }

    public void hybridStepAborted() {
        new HybridStepAbortedCommand().execute();

    }

    public void readyForHybridStep() {
        new ReadyForHybridStep().execute();
    }

    public void hybridPreconditionStepCompleted() {
        new HybridPreconditionStepCompletedCommand().execute();
    }

    public void readyForHybridPreconditionStep() {
        new ReadyForHybridPreconditionStep().execute();
    }

    private abstract class Command {
        abstract void action(HybridExecutionListener listener);

        /**
         * Copies the list first, so a listener added during delivery is not reached this round and
         * cannot disturb the loop. An Exception from one listener is printed, the remaining
         * listeners are still notified, and the caller never sees it.
         */
        void execute() {
            for (HybridExecutionListener listener : new ArrayList<HybridExecutionListener>(listeners)) {
                try {
                    this.action(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class HybridStepCompletedCommand extends Command {
        @Override
        void action(HybridExecutionListener listener) {
            listener.hybridStepCompleted();
        }
    }

    public class HybridStepAbortedCommand extends Command {
        @Override
        void action(HybridExecutionListener listener) {
            listener.hybridStepAborted();
        }
    }

    public class ReadyForHybridStep extends Command {
        @Override
        void action(HybridExecutionListener listener) {
            listener.readyForHybridStep();
        }
    }

    public class HybridPreconditionStepCompletedCommand extends Command {
        @Override
        void action(HybridExecutionListener listener) {
            listener.hybridPreconditionStepCompleted();
        }
    }

    public class ReadyForHybridPreconditionStep extends Command {
        @Override
        void action(HybridExecutionListener listener) {
            listener.readyForHybridPreconditionStep();
        }
    }

}
