/*
 * Keeps the TextListener callbacks for one scenario and passes each text change to them, adding
 * that scenario as the first argument. Listeners are called in the order they were added. A
 * listener added twice is called twice, and removeListener drops only its first occurrence.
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

    public void fireTextChanging(int start, int replaceLineCount, String text, int newLineCount,
            int replaceCharCount, int newCharCount) {
        // Adding or removing a listener from inside a callback would make this for-each iterator
        // throw ConcurrentModificationException.
        for (TextListener listener : listeners) {
            listener.textChanging(scenario, start, replaceLineCount, text, newLineCount, replaceCharCount, newCharCount);
        }
    }

    public void fireTextChanged(int start, int replaceLineCount, String text, int newLineCount,
            int replaceCharCount, int newCharCount) {
        for (TextListener listener : listeners) {
            listener.textChanged(scenario, start, replaceLineCount, text, newLineCount, replaceCharCount, newCharCount);
        }
    }
}
