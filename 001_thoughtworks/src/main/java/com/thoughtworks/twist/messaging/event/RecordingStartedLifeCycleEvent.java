/*
 * Tells the EditorService that recording has started, passing a ScriptLineModificationStrategy,
 * the ListItem involved and the current line number, all fixed at construction.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.service.editor.EditorService;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

public class RecordingStartedLifeCycleEvent extends AbstractEvent<EditorService>{
    private static final long serialVersionUID = 1L;

    /**
     * Passed through unchanged as the first argument of recordingStarted.
     */
    private ScriptLineModificationStrategy scriptlineModificationStrategy;
    private final ListItem listItem;
    private final int currentLineNumber;
    
    public RecordingStartedLifeCycleEvent(ScriptLineModificationStrategy strategy, ListItem listItem, int currentLineNumber) {
        super(EditorService.class);
        this.scriptlineModificationStrategy = strategy;
        this.listItem = listItem;
        this.currentLineNumber = currentLineNumber;
    }

    @Override
    public void execute(EditorService service) {
        service.recordingStarted(this.scriptlineModificationStrategy, this.listItem, this.currentLineNumber);
    }
}
