/*
 * Reports a recording failure: the ErrorInfo given at construction is passed to
 * EditorService.errorInRecording.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.io.Serializable;

public class RecordingFailureEvent extends AbstractEvent<EditorService> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final ErrorInfo errorInfo;

    public RecordingFailureEvent(ErrorInfo errorInfo) {
        super(EditorService.class);
        this.errorInfo = errorInfo;
    }

    @Override
    protected void execute(EditorService service) {
        service.errorInRecording(errorInfo);
    }

}
