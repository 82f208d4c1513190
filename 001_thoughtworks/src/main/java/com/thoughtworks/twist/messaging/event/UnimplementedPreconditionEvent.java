/*
 * Event for EditorService that carries a Fixture; executing it passes that fixture to
 * service.preconditionFixtureNotImplemented without any change.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class UnimplementedPreconditionEvent extends AbstractEvent<EditorService> {

	private static final long serialVersionUID = 1390286703080396070L;
	private final Fixture fixture;

	public UnimplementedPreconditionEvent(Fixture fixture) {
		super(EditorService.class);
		this.fixture = fixture;
	}

	@Override
	protected void execute(EditorService service) {
		service.preconditionFixtureNotImplemented(fixture);
	}

}
