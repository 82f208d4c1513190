/*
 * Runs each playback step while holding a shared mutex. When a step has no bound method, or its
 * precondition fixture is not implemented, it pauses the step thread until a handle method reports
 * that the manual step finished. run passes each element to the current state object. The default
 * state executes every element. The aborted state, entered through the aborted or halt handlers,
 * executes only sentences that carry a Precondition fragment until switchToDefaultExecutionState
 * is called. The handle methods store the step results and call mutex.notifyCompletion, which
 * wakes the waiting step; execute then reports the stored comment and rethrows any stored failure.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.DecoratingTestListener;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.Sentence;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class HybridPlaybackExecutionContext implements ExecutionContext {
	
    private static final Logger LOG = Loggers.REMOTE; 
	/**
	 * Every Command notifies these listeners in registration order; addListener does not check for
	 * duplicates, so a listener added twice is called twice.
	 */
	private final List<HybridExecutionListener> listeners = new ArrayList<HybridExecutionListener>();
	private final Mutex mutex;
	/**
	 * Set by DefaultExecutionState on each run. UnimplementedElementListener compares it with
	 * TestListener.IGNORE_HYBRID_EXECUTION to decide whether to wait for a manual step.
	 */
	private TestListener testListener;
    /**
     * Results of the current step. execute resets this to HybridExecutionStepResults.NULL before
     * running, and the handle methods overwrite it while the step thread waits.
     */
    private HybridExecutionStepResults results;
    /**
     * Read by run on every call and replaced by the aborted and halt handlers and by
     * switchToDefaultExecutionState, so a change affects the next element rather than the one
     * already running.
     */
    private ExecutionState state  = new DefaultExecutionState();
    /**
     * Once set by the halt handler it stays true for the life of this context, since no method
     * here resets it.
     */
    private boolean haltExecution = false;

    /**
     * Decides, for each run call, whether the element is executed.
     */
    private interface ExecutionState {
		void run(Object element, TestListener testListener, Executable runnable);
	}
	
    private class DefaultExecutionState implements ExecutionState{
		public void run(Object element, TestListener testListener, Executable runnable) {
			// The listener is stored before the step starts so the decorating listener can read it
			// while the step runs.
			HybridPlaybackExecutionContext.this.testListener = testListener;
			LOG.debug("Acquiring mutex");
			// The mutex stays held for the whole step, including while it waits for the
			// manual-step notification. Releasing it in finally keeps it from staying held when
			// execute rethrows a stored failure.
			mutex.acquire();
			LOG.debug("Acquired mutex");
			try {
				execute(element, testListener, runnable);
			} finally {
				LOG.debug("Releasing mutex");
				mutex.release();
				LOG.debug("Released mutex");
			}	 
		}
	}

	private class AbortedExecutionState implements ExecutionState{
		/**
		 * Elements that are not preconditions are skipped without running anything and without
		 * firing any listener event.
		 */
		public void run(Object element, TestListener testListener, Executable runnable) {
			if(isPrecondition(element)){
				mutex.acquire();
				LOG.debug("Acquired mutex");
				try {
					execute(element, testListener, runnable);
				} finally {
					LOG.debug("Releasing mutex");
					mutex.release();
					LOG.debug("Released mutex");
				}
			}
		}
		
		private boolean isPrecondition(Object element){
			// A Sentence counts as a precondition when collecting Precondition fragments yields at
			// least one; any other type, including null, gives false.
			if(element instanceof Sentence && !((Sentence)element).collect(Precondition.class).isEmpty()){
				return true;
			}	
			return false;
		}
	}
	
	/**
	 * The same mutex is used by the thread running steps and by the callers of the handle methods.
	 */
	public HybridPlaybackExecutionContext(Mutex mutex) {
		this.mutex = mutex;
	}
	
	public HybridPlaybackExecutionContext() {
		this(new DefaultMutex());
	}

	public void run(Object element, TestListener testListener, Executable runnable, int currentLineNumber) {
		state.run(element, testListener, runnable);
	}

	
	/**
	 * Fires the ready event before blocking so listeners can start the manual step; the step
	 * thread then waits until a handle method calls notifyCompletion.
	 */
	private void waitForManualStepCompletedEvent() {
		fireReadyForHybridStepEvent();
		LOG.debug("Waiting for recording completed notification...");
		mutex.waitForNotification();
		LOG.debug("Resuming playback");
	}
	
	/**
	 * The same handshake as for a missing method, except that it announces a precondition step.
	 */
	private void waitForManualPreconditionStepCompletedEvent(Fixture fixture) {
		fireReadyForHybridPreconditionStepEvent(fixture);
		LOG.debug("Waiting for recording completed notification...");
		mutex.waitForNotification();
		LOG.debug("Resuming playback");
	}
	
	void fireReadyForHybridStepEvent(){
		LOG.debug("Firing ready for recording event");
		new ReadyForHybridStepCommand("Hybrid Execution started event").execute();
	}
	
	void fireReadyForHybridPreconditionStepEvent(Fixture fixture){
		LOG.debug("Firing ready for recording event");
		new ReadyForHybridPreconditionStepCommand("Hybrid Execution started event").execute();
	}
	
	
	/**
	 * Listeners hear of completion first. The results are stored before notifyCompletion so the
	 * woken step reads them in execute's finally block.
	 */
	public void handleHybridStepCompletedEvent(HybridExecutionStepResults results) {
		LOG.debug("Received hybrid completed notification.");
		LOG.debug("Firing hybrid completed event");
		new HybridStepCompletedCommand("Hybrid step completed event").execute();
		this.results = results;
		mutex.notifyCompletion();
	}
	
	/**
	 * After this, run executes only precondition sentences until switchToDefaultExecutionState is
	 * called.
	 */
	public void handleHybridAbortedEvent(HybridExecutionStepResults results) {
		LOG.debug("Received hybrid aborted notification.");
		LOG.debug("Firing hybrid aborted event");
		new HybridStepAbortedCommand("Hybrid step completed event").execute();
		this.results = results;
		state = new AbortedExecutionState();
		mutex.notifyCompletion();
	}
	
	/**
	 * Behaves like the aborted handler, so listeners receive hybridStepAborted, and it also sets
	 * the flag returned by haltExecution.
	 */
	public void handleHybridExecutionHaltEvent(HybridExecutionStepResults results) {
		LOG.debug("Received hybrid aborted notification.");
		LOG.debug("Firing hybrid aborted event");
		new HybridStepAbortedCommand("Hybrid step completed event").execute();
		this.results = results;
		state = new AbortedExecutionState();
		haltExecution = true;
		mutex.notifyCompletion();
	}
	
	public void switchToDefaultExecutionState() {
		state = new DefaultExecutionState();
	}

	public void addListener(HybridExecutionListener listener) {
		listeners.add(listener);
	}
	
	public boolean haltExecution() {
		return haltExecution;
	}
	
	/**
	 * results is reset first, so a step that finishes without any handler call reports whatever
	 * NULL holds. The finally block runs even when the step throws, and if throwFailureOrError
	 * throws, its exception replaces the step's.
	 */
	private void execute(Object element, TestListener testListener, Executable runnable){
		UnimplementedElementListener listener = decorate(testListener, element);
    	try {
    		this.results = HybridExecutionStepResults.NULL;
			runnable.run(listener);
    	} finally {
    		testListener.handleComment(this.results.comment());
    		this.results.throwFailureOrError();
    	}
	}
	
	/**
	 * Sends one notification to every listener. An exception from one listener is logged and
	 * printed, and the loop continues with the next listener.
	 */
	private abstract class Command {
		
		private final String name;

		Command(String command) {
			this.name = command;
		}
		
		void execute () {
			for (HybridExecutionListener listener : listeners) {
				try {
					LOG.debug("Invoking '{}' on listener {}", name, listener);
					invokeListener(listener);
				} catch (Exception e) {
					LOG.error("Exception while executing command '{}'", name, e);
					e.printStackTrace();
				}
			}
		}
		
		abstract void invokeListener(HybridExecutionListener listener);
	}
	
	private final class HybridStepCompletedCommand extends Command {

		private HybridStepCompletedCommand(String command) {
			super(command);
		}

		@Override
		void invokeListener(HybridExecutionListener listener) {
			listener.hybridStepCompleted();
		}
	}
	
	private final class HybridStepAbortedCommand extends Command {

		private HybridStepAbortedCommand(String command) {
			super(command);
		}

		@Override
		void invokeListener(HybridExecutionListener listener) {
			listener.hybridStepAborted();
		}
	}
	
	private final class ReadyForHybridStepCommand extends Command {

		private ReadyForHybridStepCommand(String command) {
			super(command);
		}

		@Override
		void invokeListener(HybridExecutionListener listener) {
			listener.readyForHybridStep();
		}
	}
	
	private final class ReadyForHybridPreconditionStepCommand extends Command {

		private ReadyForHybridPreconditionStepCommand(String command) {
			super(command);
		}

		@Override
		void invokeListener(HybridExecutionListener listener) {
			listener.readyForHybridPreconditionStep();
		}
	}
	
	/**
	 * Turns a missing step binding or an unimplemented precondition fixture into a pause for a
	 * manual step; verificationFailed is forwarded to the decorated listener.
	 */
	private static final class UnimplementedElementListener extends DecoratingTestListener {
		
		private final HybridPlaybackExecutionContext context;
		private final Object element;
		
		private UnimplementedElementListener(TestListener decorated, HybridPlaybackExecutionContext context, Object element) {
			super(decorated);
			this.context = context;
			this.element = element;
		}
		
		@Override
		public void methodNotFound(MethodInstance method, ErrorInfo error) {
			// Waits only when the listener from the latest default-state run is not
			// IGNORE_HYBRID_EXECUTION. Either way the missing method is not passed on to the
			// decorated listener.
			if (context.testListener != TestListener.IGNORE_HYBRID_EXECUTION) {
				LOG.debug("Playing back... Did not find element for playback {}. Waiting for manual step to complete", element);
				context.waitForManualStepCompletedEvent();
			}
		}

		@Override
		public void preconditionFixtureNotImplemented(Fixture fixture) {
			// Unlike methodNotFound, this always waits and never checks for the ignore listener.
			context.waitForManualPreconditionStepCompletedEvent(fixture);
		}

		@Override
		public void verificationFailed(String text, ErrorInfo info) {
			decorated.verificationFailed(text, info); 	
		}
		
	}
	
	private UnimplementedElementListener decorate(TestListener listener, Object element) {
		return new UnimplementedElementListener(listener, this, element);
	}

}
