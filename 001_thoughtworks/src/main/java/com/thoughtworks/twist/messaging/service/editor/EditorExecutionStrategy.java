/*
 * Lets DefaultEditorService choose how its EditorSession is built from the acknowledgement and the
 * close listener.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.EditorSession;

public interface EditorExecutionStrategy {
    EditorSession createEditorSession(Acknowledgment acknowledgement, EditorSession.SessionCloseListener closeListener);
}
