/*
 * Runs steps while a script plays back, and stops at the element chosen for recording. Each run
 * takes the mutex and hands the step to the current state. In playback, an element that matches
 * the recording condition is not run; instead listeners get a ready-for-recording event, and the
 * thread waits on the mutex for notification before switching to resume playback. On resume,
 * matching elements are skipped and all others run. handleRecordingCompletedEvent tells listeners
 * that recording is done and then notifies the mutex.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.service.remote.RecordingCompletionListener;
import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class RecordingExecutionContext implements ExecutionContext,
		RecordingCompletionListener, RecordingListenerRegistry {
	private static final Logger LOG = Loggers.REMOTE;
	/**
	 * The state starts in playback. Only waitForRecordingCompletedEvent changes it, to resume
	 * playback, and nothing sets it back.
	 */
	private State currentState = PLAYBACK_STATE;
	private final List<RecordingListener> recordingLifecycleListeners = new ArrayList<RecordingListener>();	
	private RecordingCondition recordingCondition;
	private final Mutex mutex;
	private ScriptLineModificationStrategy strategy = ScriptLineModificationStrategy.NONE;
	private ListItem listItem;

	public RecordingExecutionContext(RecordingCondition condition, Mutex mutex) {
		this.recordingCondition = condition;
		this.mutex = mutex;
	}
	
	/**
	 * Uses a DefaultMutex, and keeps the strategy and list item that listeners receive when
	 * recording starts.
	 */
	public RecordingExecutionContext(RecordingCondition condition, ScriptLineModificationStrategy strategy, ListItem listItem) {
		this(condition, new DefaultMutex());
		this.strategy = strategy;
		this.listItem = listItem;
	}

	public void run(Object element, TestListener listener,
			Executable runnable, int currentLineNumber) {
		LOG.debug("Acquiring mutex");
		mutex.acquire();
		LOG.debug("Acquired mutex");
		// The release sits in finally, so a step or state that throws does not leave the mutex
		// held.
		try {
			this.currentState.execute(this, runnable, element,
					this.recordingCondition, listener);
		} finally {
			LOG.debug("Releasing mutex");
			mutex.release();
			LOG.debug("Released mutex");
		}
	}

	private void waitForRecordingCompletedEvent() {
		fireReadyForRecordingEvent(strategy);
		LOG.debug("Waiting for recording completed notification...");
		// The state switches only after the notification arrives; the matched element itself was
		// never run.
		mutex.waitForNotification();
		LOG.debug("Resuming playback");
		currentState = RESUME_PLAYBACK_STATE;
	}

	void fireReadyForRecordingEvent(ScriptLineModificationStrategy strategy) {
		LOG.debug("Firing ready for recording event, using strategy {}", strategy);
		new ReadyForRecordingCommand("Recording started event", strategy, this.listItem).execute();
	}

	public void handleRecordingCompletedEvent() {
		LOG.debug("Received recording completed notification.");
		LOG.debug("Firing recording completed event");
		new RecordingCompletedCommand("Recording completed event").execute();
		// Listeners hear of completion before the waiting side is notified.
		mutex.notifyCompletion();
	}

	public void recordingCompleted() {
		handleRecordingCompletedEvent();
	}

	private static final State PLAYBACK_STATE = new State() {

		public void execute(
				RecordingExecutionContext recordingExecutionContext,
				Executable runnable, Object element,
				RecordingCondition recordingCondition, TestListener listener) {

			if (recordingCondition.matches(element)) {
				LOG
						.debug(
								"Playing back... Found element for recording {}. Waiting for recording to complete",
								element);
				recordingExecutionContext.waitForRecordingCompletedEvent();
			} else {
				LOG.debug("Playing back... Element {} is not for recording. ",
						element);
				runnable.run(listener);
			}
		}
	};

	private static final State RESUME_PLAYBACK_STATE = new State() {

		public void execute(
				RecordingExecutionContext recordingExecutionContext,
				Executable runnable, Object element,
				RecordingCondition recordingCondition, TestListener listener) {

			// Elements that match the condition are skipped here rather than played back.
			if (!recordingCondition.matches(element)) {
				LOG.debug("Resuming playback. Found element {}", element);
				runnable.run(listener);
			} else
				LOG
						.debug(
								"Resuming playback. Found element {} that has recently been recorded. Will not playback",
								element);
		}
	};

	private interface State {
		void execute(RecordingExecutionContext recordingExecutionContext,
				Executable runnable, Object element,
				RecordingCondition recordingCondition, TestListener listener);
	}

	public void addRecordingLifecycleListener(RecordingListener listener) {
		recordingLifecycleListeners.add(listener);
	}

	private abstract class Command {

		private final String name;

		Command(String command) {
			this.name = command;
		}

		abstract void invokeListener(RecordingListener listener);

		void execute() {
			// Each listener is called inside its own try, so a listener that throws is logged and
			// the remaining listeners still run.
			for (RecordingListener listener : recordingLifecycleListeners) {
				try {
					LOG.debug("Invoking '{}' on listener {}", name, listener);
					invokeListener(listener);
				} catch (Exception e) {
					LOG.error("Exception while executing command '{}'", name, e);
					e.printStackTrace();
				}
			}
		}

	}

	private final class RecordingCompletedCommand extends Command {
		private RecordingCompletedCommand(String command) {
			super(command);
		}

		void invokeListener(RecordingListener listener) {
			listener.recordingCompleted();
		}
	}

	private final class ReadyForRecordingCommand extends Command {

		private final ScriptLineModificationStrategy strategy;
		private final ListItem listItem;

		private ReadyForRecordingCommand(String command, ScriptLineModificationStrategy strategy,
				ListItem listItem) {
			super(command);
			this.strategy = strategy;
			this.listItem = listItem;
		}

		@Override
		void invokeListener(RecordingListener listener) {
			listener.recordingStarted(strategy, listItem, 0);
		}
	}
}
