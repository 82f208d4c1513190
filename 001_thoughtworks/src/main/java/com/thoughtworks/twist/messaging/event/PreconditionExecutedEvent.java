/*
 * Reports a finished precondition to EditorService.preconditionExecuted, passing its
 * ExecutionResult, the ExecutedStage and an int position.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class PreconditionExecutedEvent extends AbstractEvent<EditorService> {

	private ExecutionResult result;
	private final ExecutedStage stage;
	/**
	 * Holds the value passed as preconditionSpot; it is forwarded unchanged as the third argument.
	 */
	private final int context;

	public PreconditionExecutedEvent(ExecutionResult result,
			ExecutedStage method, int preconditionSpot) {
		super(EditorService.class);
		this.result = result;
		this.stage = method;
		this.context = preconditionSpot;
	}

	@Override
	protected void execute(EditorService service) {
		service.preconditionExecuted(this.result, this.stage, this.context);
	}

}
