/*
 * Notified with the offset, new text and line number of an edited line.
 */
package com.thoughtworks.twist.core.line;

public interface LineChangeListener {
    void lineChanged(int offset, String changedLine, int lineNumber);
}
