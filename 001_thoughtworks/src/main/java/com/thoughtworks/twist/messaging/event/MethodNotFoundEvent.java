/*
 * Reports that a method could not be found: the MethodInstance and its ErrorInfo are passed to
 * EditorService.methodNotFound.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class MethodNotFoundEvent extends AbstractEvent<EditorService> {

    private static final long serialVersionUID = 1390286703080396070L;

    private final ErrorInfo error;
    private final MethodInstance method;

    public MethodNotFoundEvent(MethodInstance method, ErrorInfo error) {
        super(EditorService.class);
        this.method = method;
        this.error = error;
    }

    @Override
    protected void execute(EditorService service) {
        service.methodNotFound(this.method, this.error);
    }
}
