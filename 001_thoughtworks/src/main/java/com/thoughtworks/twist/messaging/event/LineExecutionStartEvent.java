/*
 * Reports the start of a script line's execution: the line number and its LineContent are passed
 * to EditorService.lineStart.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class LineExecutionStartEvent extends AbstractEvent<EditorService>{

    private static final long serialVersionUID = -2442569035849876760L;

    private final LineContent lineContents;
    private final int line;


    /**
     * Arguments come in the same order as the end event, line number first.
     */
    public LineExecutionStartEvent(int line, LineContent lineContent) {
        super(EditorService.class);
        this.line = line;
        this.lineContents = lineContent;
    }

    @Override
    public void execute(EditorService service) {
        service.lineStart(line, lineContents);
    }
}
