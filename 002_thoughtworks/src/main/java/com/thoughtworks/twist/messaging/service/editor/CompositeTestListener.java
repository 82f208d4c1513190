/*
 * Fans each test-progress callback out to every registered listener in the order they were added,
 * so one editor service can feed many listeners. Registration ignores duplicates by equals. The
 * add, remove and clear methods, and most callbacks, hold this object's lock, so a callback loop
 * and a change to the list held under that lock do not overlap.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.TestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeTestListener implements TestListener {
    /**
     * Transient, so the list is not serialized. All additions, removals and clears happen in
     * methods that lock this object.
     */
    private final transient List<TestListener> testListeners = Collections.synchronizedList(new ArrayList<TestListener>());

    /**
     * Each callback walks the list in order. An exception thrown by one listener stops the call
     * from reaching the listeners after it.
     */
    public synchronized void lineEnd(int line, String lineContents) {
        for (TestListener listener : testListeners) {
            listener.lineEnd(line, lineContents);
        }
    }

    public synchronized void scenarioEnd(String testName) {
        for (TestListener listener : testListeners) {
            listener.scenarioEnd(testName);            
        }
    }

    public synchronized void error(String text, ErrorInfo info) {
        for (TestListener listener : testListeners) {
            listener.error(text, info);
        }
    }

    public synchronized void fail(String text, ErrorInfo info) {
        for (TestListener listener : testListeners) {
            listener.fail(text, info);
        }
    }

    public synchronized void lineStart(int line, String lineContents) {
        for (TestListener listener : testListeners) {
            listener.lineStart(line, lineContents);
        }
    }

    public synchronized void scenarioStart(String testName) {
        for (TestListener listener : testListeners) {
            listener.scenarioStart(testName);
        }
    }

    public synchronized void executionEnd() {
        for (TestListener listener : testListeners) {
            listener.executionEnd();
        }
    }

    public synchronized void executionStart(int numScenarios) {
        for (TestListener listener : testListeners) {
            listener.executionStart(numScenarios);
        }
    }

	/**
	 * Unlike most callbacks here, this method and passCell take no lock on this object while
	 * iterating.
	 */
	public void failCell(int cellIndex, String message) {
        for (TestListener listener : testListeners) {
            listener.failCell(cellIndex, message);
        }
		
	}

    public void passCell(int cellIndex) {
        for (TestListener listener : testListeners) {
            listener.passCell(cellIndex);
        }
    }

    /**
     * contains compares with equals, so add(a) followed by add(a) leaves one entry.
     */
    public synchronized void addTestListener(TestListener listener) {
        if (!testListeners.contains(listener)) {
            testListeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry. Removing a listener that is not present changes nothing.
     */
    public synchronized void removeTestListener(TestListener listener) {
        testListeners.remove(listener);
    }

    /**
     * DefaultEditorService's cleanup thread calls this once its session has closed.
     */
    public synchronized void clear() {
        testListeners.clear();
    }
}
