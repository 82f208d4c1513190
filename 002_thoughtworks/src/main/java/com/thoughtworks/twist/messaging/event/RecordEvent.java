/*
 * Event with no data that tells the editor service recording has started. DefaultEditorService
 * passes this on to each recording listener.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class RecordEvent extends AbstractEvent<EditorService> {
	public RecordEvent() { super(EditorService.class); }

	@Override
	public void execute(EditorService service) {
         service.recordingStarted();
	}
}
