/*
 * Event holding a line number and that line's text. Executing it looks up the editor service and
 * reports the line as begun through lineStart.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class LineExecutionStartEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = -2442569035849876760L;
	private final String lineContents;
    private final int line;

    /**
     * Arguments arrive as (line, text), matching lineStart's parameter order, whatever order the
     * fields are declared in.
     */
    public LineExecutionStartEvent(int line, String lineContents) {
        super(EditorService.class);
        this.line = line;
        this.lineContents = lineContents;
    }

    @Override
    public void execute(EditorService service) {
        service.lineStart(line, lineContents);
    }
}
