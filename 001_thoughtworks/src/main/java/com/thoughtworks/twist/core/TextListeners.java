/*
 * Keeps the text listeners of one Scenario and sends text-changing and text-changed events to each
 * of them in the order they were added. Every event passes that scenario as its source.
 */
package com.thoughtworks.twist.core;

import java.util.ArrayList;
import java.util.List;

public class TextListeners {
    private List<TextListener> listeners = new ArrayList<TextListener>();
    private final Scenario scenario;

    public TextListeners(Scenario scenario) {
        this.scenario = scenario;
    }

    public void addListener(TextListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TextListener listener) {
        listeners.remove(listener);
    }

    public void fireTextChanging(int start, String newCharacters, int replaceLineCount, int newLineCount,
                                 int replaceCharCount, int newCharCount) {
        // The argument order differs from the listener's: replaceLineCount moves ahead of the
        // text. Callers must follow this method's signature, not TextListener's.
        for (TextListener listener : listeners)
            listener.textChanging(scenario, start, replaceLineCount, newCharacters, newLineCount, replaceCharCount, newCharCount);
    }

    public void fireTextChanged(int start, String changedCharacters, int replaceLineCount, int newLineCount,
                                int replaceCharCount, int newCharCount) {
        // The changed event mirrors the changing event, with the same reordering of arguments.
        for (TextListener listener : listeners)
            listener.textChanged(scenario, start, replaceLineCount, changedCharacters, newLineCount, replaceCharCount, newCharCount);
    }


}
