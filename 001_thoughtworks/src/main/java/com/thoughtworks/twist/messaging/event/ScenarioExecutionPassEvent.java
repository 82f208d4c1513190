/*
 * Event for EditorService whose execute reports the text captured at construction as passed,
 * through service.pass.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class ScenarioExecutionPassEvent extends AbstractEvent<EditorService> {

	private static final long serialVersionUID = 109194268449532834L;
	private final String text;

	public ScenarioExecutionPassEvent(String text) {
		super(EditorService.class);
		this.text = text;
	}

	public void execute(EditorService service) {
		service.pass(text);
	}
}
