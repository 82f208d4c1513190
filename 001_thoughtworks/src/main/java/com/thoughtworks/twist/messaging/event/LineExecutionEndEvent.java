/*
 * Reports the end of a script line's execution: the line number and its LineContent are passed to
 * EditorService.lineEnd.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class LineExecutionEndEvent extends AbstractEvent<EditorService>{
    private static final long serialVersionUID = 482296987656089154L;

    /**
     * Passed as given; the event does no range check on it.
     */
    private final int line;
    private final LineContent lineContents;

    public LineExecutionEndEvent(int line, LineContent lineContents){
        super(EditorService.class);
        this.line = line;
        this.lineContents = lineContents;
    }

    @Override
    public void execute(EditorService service) {
        service.lineEnd(line, lineContents);
    }
}
