/*
 * Editor-side service that registers itself in a registry, opens a session whose incoming commands
 * are handled against that registry, and relays what arrives to local listeners. Test-progress
 * calls go to a CompositeTestListener, and recording calls go to a plain list of recording
 * listeners. start must run before recordingCompleted or hasCleanedUp, because it creates the
 * session, the remote proxy and the cleanup thread that those methods use.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.TwistLauncher;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.CommandHandler;
import com.thoughtworks.twist.messaging.DefaultServiceRegistry;
import com.thoughtworks.twist.messaging.EditorSession;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;
import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;

import java.util.ArrayList;
import java.util.List;

public class DefaultEditorService implements EditorService {
    private static final long serialVersionUID = 3574118829499753619L;
	/**
	 * An unsynchronized list that allows duplicates. Like testListener it is transient, so neither
	 * is serialized.
	 */
	private final transient List<RecordingListener> recordingListeners;
    private final transient CompositeTestListener testListener = new CompositeTestListener();

    private EditorSession session;
    /**
     * Given to the CommandHandler built in start. The constructor has already registered this
     * object in it under EditorService.
     */
    private final ServiceRegistry registry;

    private RemoteProcessService remoteSession;
    private Thread cleanupThread;

    /**
     * The registration happens here, so this instance is in the registry under EditorService
     * before start is ever called.
     */
    public DefaultEditorService(ServiceRegistry registry) {
        this.registry = registry;
        registry.register(EditorService.class, this);
        recordingListeners = new ArrayList<RecordingListener>();
    }

    /**
     * Uses a new DefaultServiceRegistry of its own.
     */
    public DefaultEditorService() {
        this(new DefaultServiceRegistry());
    }

    public void start(TwistLauncher launcher, Acknowledgment signal) {
		// The remote proxy wraps this same session, so finishRecording later sends its event over
		// it.
		session = new EditorSession(new CommandHandler(registry), signal);
        remoteSession = new RemoteProcessServiceFactory().create(session);
        session.start(launcher);
        // Drops all listeners once the session has closed
        cleanupThread = new Thread(new Runnable() {
			public void run() {
				session.awaitClose();
				
				// The lists are cleared only after awaitClose returns, so listeners keep receiving
				// calls until the session ends.
				recordingListeners.clear();
				testListener.clear();
			}
		});
        // The new thread inherits the daemon flag of the thread that calls start.
        cleanupThread.start();
	}
	
	/**
	 * True once the cleanup thread has finished. Before start, cleanupThread is null and this call
	 * throws a NullPointerException.
	 */
	public boolean hasCleanedUp() {
		return !cleanupThread.isAlive();
	}

	public void recordingStarted() {
        for (RecordingListener listener : recordingListeners) {
            listener.recordingStarted();
        }
	}

    /**
     * record is overloaded for single items and for collections; both forward to every recording
     * listener in the order they were added.
     */
    public void record(RecordedItem event) {
        for (RecordingListener listener : recordingListeners) {
            listener.record(event);
        }
    }

    public void record(RecordedItemCollection itemCollection) {
        for (RecordingListener listener : recordingListeners) {
            listener.record(itemCollection);
        }
    }

    /**
     * There is no duplicate check, unlike addTestListener, so a listener added twice receives
     * every call twice.
     */
    public void addRecordingListener(RecordingListener executionListener) {
        recordingListeners.add(executionListener);
    }

    /**
     * Listeners are told first, then the proxy asks the remote side to finish by sending a
     * FinishRecordingEvent over the session.
     */
    public void recordingCompleted() {
        for (RecordingListener listener : recordingListeners) {
            listener.recordingCompleted();
        }
        remoteSession.finishRecording();
	}

    /**
     * Each test-progress call is forwarded unchanged to the composite, which fans it out to its
     * listeners.
     */
    public void error(String text, ErrorInfo info) { testListener.error(text, info); }
	public void executionEnd() { testListener.executionEnd(); }
	public void executionStart(int numScenarios) { testListener.executionStart(numScenarios); }
    public void fail(String text, ErrorInfo info) { testListener.fail(text, info); }
    public void lineEnd(int line, String lineContents) { testListener.lineEnd(line, lineContents); }
    public void lineStart(int line, String lineContents) { testListener.lineStart(line, lineContents); }
    public void scenarioEnd(String testName) { testListener.scenarioEnd(testName); }
    public void scenarioStart(String testName) { testListener.scenarioStart(testName); }

    public void failCell(int cellIndex, String message) { testListener.failCell(cellIndex, message); }

    public void passCell(int cellIndex) { testListener.passCell(cellIndex); }

    /**
     * The composite ignores a listener that is already registered.
     */
    public void addTestListener(TestListener listener) {
       testListener.addTestListener(listener);
    }
}
