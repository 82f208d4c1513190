/*
 * Turns test-execution and recording callbacks into event objects and sends them to the editor
 * through a Session. Events that belong to a running scenario (lines, table cells,
 * pass/fail/error, preconditions) go through the private send. That method tags each event with
 * this thread's scenario info and a per-thread sequence number, then increments the number.
 * scenarioStart sets both thread-locals, so it must run on the same thread before any tagged
 * event. Execution-wide, recording and hybrid-step events go straight to session.send with no tag.
 * Error, failure and verification-failure events first capture a screenshot with the AWT Robot.
 */
package com.thoughtworks.twist.messaging.service.remote;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.ScenarioDataStoreMap;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.TwistDataStore;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.event.ErrorInExecutionEvent;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.ExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.ExecutionStartEvent;
import com.thoughtworks.twist.messaging.event.HandleCommentEvent;
import com.thoughtworks.twist.messaging.event.LineExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.LineExecutionStartEvent;
import com.thoughtworks.twist.messaging.event.MethodNotFoundEvent;
import com.thoughtworks.twist.messaging.event.PreconditionExecutedEvent;
import com.thoughtworks.twist.messaging.event.RecordingFailureEvent;
import com.thoughtworks.twist.messaging.event.RecordingStartedLifeCycleEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionErrorEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionFailureEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionPassEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionStartEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionVerificationFailureEvent;
import com.thoughtworks.twist.messaging.event.TableCellErrorEvent;
import com.thoughtworks.twist.messaging.event.TableCellFailureEvent;
import com.thoughtworks.twist.messaging.event.TableCellPassEvent;
import com.thoughtworks.twist.messaging.event.UnimplementedPreconditionEvent;
import com.thoughtworks.twist.messaging.event.hybrid.HybridPreconditionStepCompletedEvent;
import com.thoughtworks.twist.messaging.event.hybrid.HybridStepAbortedEvent;
import com.thoughtworks.twist.messaging.event.hybrid.HybridStepCompletedEvent;
import com.thoughtworks.twist.messaging.event.hybrid.ReadyForHybridPreconditionStepEvent;
import com.thoughtworks.twist.messaging.event.hybrid.ReadyForHybridStepEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;
import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;

// Proxy to the editor message bus.
class EditorServiceProxy implements EditorService {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so a serialized copy of this proxy carries no session.
	 */
	private transient Session session;
	/**
	 * Left null when the graphics environment is headless, and then passed as null to
	 * captureScreenshot.
	 */
	private Robot robot;

	/**
	 * Set by scenarioStart and read by send and scenarioEnd; each thread sees only the scenario it
	 * started itself.
	 */
	protected static final transient ThreadLocal<ScenarioExecutionInfo> scenarioInfoThreadLocal = new ThreadLocal<ScenarioExecutionInfo>();
	/**
	 * Sequence number for the next tagged event on this thread; scenarioStart resets it to 1.
	 */
	protected static final transient ThreadLocal<Integer> sequenceThreadLocal = new ThreadLocal<Integer>();
	public EditorServiceProxy(Session session) {
		this.session = session;
		// Any Throwable from creating the Robot is wrapped in a RuntimeException, so construction
		// fails rather than yielding a proxy without screenshots on a machine that has a display.
		try{
			if (!GraphicsEnvironment.isHeadless()) {
				robot = new Robot(); 
			}
		}catch (Throwable e){
			throw new RuntimeException("Could not create AWT robot due to error : ",e);
		}
	}

	/**
	 * Recording events are sent directly with no scenario tag and do not advance the sequence.
	 */
	public void recordingStarted(ScriptLineModificationStrategy scriptLineModificationStrategy, ListItem listItem, int currentLineNumber) {
		session.send(new RecordingStartedLifeCycleEvent(scriptLineModificationStrategy,listItem,currentLineNumber));
	}

	public void record(RecordedItem event) {
		session.send(event);
	}
	
	public void record(RecordedItemCollection itemCollection) {
		session.send(itemCollection);
	}

	public void lineEnd(int line, LineContent lineContents) {
		send(new LineExecutionEndEvent(line, lineContents));
	}

	/**
	 * Uses the unique id of the scenario started on this thread to look up that scenario's data
	 * store, and sends the store with the end event.
	 */
	public void scenarioEnd(String testName, long currentTimeInMilliSeconds) {
		String scenarioUniqueId = scenarioInfoThreadLocal.get().uniqueScenarioIdentifier();
		TwistDataStore scenarioStore = ScenarioDataStoreMap.getInstance().getStoreForScenario(scenarioUniqueId);
		send(new ScenarioExecutionEndEvent(scenarioUniqueId, currentTimeInMilliSeconds,scenarioStore));
	}

	public void error(String text, ErrorInfo info) {
		sendEventWithScreenShot(info, new ScenarioExecutionErrorEvent(text, info));
	}
	
	public void verificationFailed(String text, ErrorInfo info) {
		sendEventWithScreenShot(info, new ScenarioExecutionVerificationFailureEvent(text, info));
	}
	
	/**
	 * The screenshot is stored in info before sending, so the event built from the same info
	 * carries it.
	 */
	private void sendEventWithScreenShot(ErrorInfo info, Event event) {
		info.captureScreenshot(robot);
		send(event);
	}

	public void fail(String text, ErrorInfo info) {
		sendEventWithScreenShot(info, new ScenarioExecutionFailureEvent(text, info));
	}

	public void lineStart(int line, LineContent lineContent) {
		send(new LineExecutionStartEvent(line, lineContent));
	}

	/**
	 * Resets the sequence before sending, so the start event itself gets number 1, a following
	 * lineStart gets 2, and its lineEnd gets 3.
	 */
	public void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
		scenarioInfoThreadLocal.set(scenarioToBeExecuted);
		sequenceThreadLocal.set(1);
		send(new ScenarioExecutionStartEvent(scenarioToBeExecuted, currentTimeInMilliSeconds));
	}

	public void executionEnd(long currentTimeMilliseconds) {
		session.send(new ExecutionEndEvent(currentTimeMilliseconds));
	}

	public void executionStart(CollectionExecutionInfo scenariosInfo) {
		session.send(new ExecutionStartEvent(scenariosInfo));
	}

	/**
	 * Does nothing: recording completion produces no message from this proxy.
	 */
	public void recordingCompleted() {}

	public void errorInRecording(final ErrorInfo errorInfo) {
		// Sent untagged like the other recording events: recording may fail before any scenario
		// has started on this thread.
		errorInfo.captureScreenshot(robot);
		session.send(new RecordingFailureEvent(errorInfo));
	}

	/**
	 * Listener registration for recording is a no-op here, while test listener registration below
	 * throws.
	 */
	public void addRecordingListener(RecordingListener executionListener) {}

	public void removeRecordingListener(RecordingListener listener) {}

	public void abortRecording() {}

	public void addTestListener(TestListener listener) {
		throw new IllegalStateException("Can not attach to proxy.");
	}

	public void removeTestListener(TestListener listener) {
		throw new IllegalStateException("Should not detach from proxy.");
	}

	public void failCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
		send(new TableCellFailureEvent(tableIndex, rowIndex, columnIndex, info));
	}

	public void passCell(int tableIndex, int rowIndex, int columnIndex) {
		send(new TableCellPassEvent(tableIndex, rowIndex, columnIndex));
	}

	public void errorCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
		send(new TableCellErrorEvent(tableIndex, rowIndex, columnIndex, info));
	}

	/**
	 * Sent untagged and without a screenshot, unlike error, fail and verificationFailed.
	 */
	public void errorInExecution(String message,ErrorInfo errorInfo) {
		session.send(new ErrorInExecutionEvent(message, errorInfo));
	}

	public void pass(String text) {
		send(new ScenarioExecutionPassEvent(text));
	}

	public void abortScenario() {
		throw new IllegalStateException("Should not have aborted scenario");
	}

	public void methodNotFound(MethodInstance method, ErrorInfo error) {
		send(new MethodNotFoundEvent(method, error));
	}

	/**
	 * Hybrid-step signals go out untagged, so they do not consume sequence numbers.
	 */
	public void hybridStepCompleted() {
		session.send(new HybridStepCompletedEvent());
	}

	public void readyForHybridStep() {
		session.send(new ReadyForHybridStepEvent());
	}

	public void handleComment(String comment) {
		session.send(new HandleCommentEvent(comment));
	}

	public void preconditionFixtureNotImplemented(Fixture fixture) {
		send(new UnimplementedPreconditionEvent(fixture));
	}

	public void hybridPreconditionStepCompleted() {
		session.send(new HybridPreconditionStepCompletedEvent());
	}

	public void readyForHybridPreconditionStep() {
		session.send(new ReadyForHybridPreconditionStepEvent());
	}

	public void hybridStepAborted() {
		session.send(new HybridStepAbortedEvent());
	}
	
	private void send(Event event) {
		if (event == null) {
			System.out.println("Event is null");
		}
		scenarioInfoThreadLocal.toString();
		sequenceThreadLocal.toString();
		// A failure to tag is only printed, and the event is still sent, carrying whatever
		// association it had.
		try{
			event.associateWith(scenarioInfoThreadLocal.get(), sequenceThreadLocal.get());
		}catch (Exception e){
			e.printStackTrace();
		}
		// The counter advances after every tagged event, including events whose tagging threw.
		sequenceThreadLocal.set(sequenceThreadLocal.get()+1);
		session.send(event);
	}

	/**
	 * The precondition position is part of the event, and the event is tagged like the other
	 * scenario events.
	 */
	public void preconditionExecuted(ExecutionResult result, ExecutedStage method,int preconditionPosition) {
		send(new PreconditionExecutedEvent(result, method,preconditionPosition));
	}
}
