/*
 * Callbacks for when hybrid steps and hybrid precondition steps are ready or complete, and for
 * when a hybrid step is aborted.
 */
package com.thoughtworks.twist.core.execution;

public interface HybridExecutionListener {

	void readyForHybridStep();

	void hybridStepCompleted();

	void readyForHybridPreconditionStep();

	void hybridPreconditionStepCompleted();

	void hybridStepAborted();

}
