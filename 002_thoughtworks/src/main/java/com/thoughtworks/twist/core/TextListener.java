/*
 * Is notified before and after a scenario's text is replaced, with the start, replaced and new
 * line and character counts, and the new text.
 */
package com.thoughtworks.twist.core;

public interface TextListener {

    public void textChanging(Scenario scenario, int start, int replaceLineCount, String text, int newLineCount,
            int replaceCharCount, int newCharCount);

    public void textChanged(Scenario scenario, int start, int replaceLineCount, String text, int newLineCount,
            int replaceCharCount, int newCharCount);
}
