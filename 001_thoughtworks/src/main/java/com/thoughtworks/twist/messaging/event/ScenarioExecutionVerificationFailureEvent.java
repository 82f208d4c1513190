/*
 * Event for EditorService that carries a message and its ErrorInfo; executing it hands both to
 * service.verificationFailed, unchanged and in that order.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ScenarioExecutionVerificationFailureEvent extends AbstractEvent<EditorService> {

	private static final long serialVersionUID = -3924598351620476340L;
	private final String text;
	private final ErrorInfo info;

	public ScenarioExecutionVerificationFailureEvent(String text, ErrorInfo info) {
		super(EditorService.class);
		this.text = text;
		this.info = info;
	}

	public void execute(EditorService service) {
		service.verificationFailed(text, info);
	}

}
