/*
 * Passes a comment string to EditorService.handleComment when executed; the string is fixed at
 * construction.
 */
package com.thoughtworks.twist.messaging.event;

import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class HandleCommentEvent extends AbstractEvent<EditorService> {
    private static final long serialVersionUID = 7716365207460941758L;

    private final String comment;

    public HandleCommentEvent(String comment) {
        super(EditorService.class);
        this.comment = comment;
    }

    @Override
    protected void execute(EditorService service) {
        service.handleComment(comment);
    }
}
