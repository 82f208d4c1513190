/*
 * Event holding a line number and that line's text. Executing it looks up the editor service and
 * reports the line as finished through lineEnd.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class LineExecutionEndEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = 482296987656089154L;
	/**
	 * Both fields count in the reflective equals, so two events with the same line and text are
	 * equal.
	 */
	private final int line;
    private final String lineContents;

    public LineExecutionEndEvent(int line, String lineContents) {
        super(EditorService.class);
        this.line = line;
        this.lineContents = lineContents;
    }

    @Override
    public void execute(EditorService service) {
        service.lineEnd(line, lineContents);
    }
}
