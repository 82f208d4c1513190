/*
 * Keeps a stack of invocation results, newest on top, and forwards recording start and finish to
 * the registered recording listeners in the order they were added; subclasses supply the remaining
 * context methods, such as run and validate.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.binding.InvocationResult;
import com.thoughtworks.twist.recorder.RecordingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class AbstractExecutionContext
    implements ExecutionContext
{

    /**
     * pop and peek throw EmptyStackException when nothing has been pushed.
     */
    private final Stack<InvocationResult> results;

    private final List<RecordingListener> listeners;

    public AbstractExecutionContext()
    {
        results = new Stack<InvocationResult>();
        listeners = new ArrayList<RecordingListener>();
    }

    public InvocationResult pop()
    {
        return results.pop();
    }

    public void push(InvocationResult result)
    {
        results.push(result);
    }

    public InvocationResult peek()
    {
        return results.peek();
    }

    /**
     * Checks only the top result; a null return value is not an Iterable, so it gives false.
     */
    public boolean lastInvocationReturnsIterable()
    {
        return results.peek().returnValue() instanceof Iterable;
    }

    public void addListener(RecordingListener listener)
    {
        listeners.add(listener);
    }

    public void readyForRecording()
    {
        for (RecordingListener listener : listeners)
        {
            // A tide scenario has no script line strategy, list item or line to record into.
            listener.recordingStarted(null, null, -1);
        }
    }

    public void finishRecording()
    {
        for (RecordingListener listener : listeners)
        {
            listener.recordingCompleted();
        }
    }

}
