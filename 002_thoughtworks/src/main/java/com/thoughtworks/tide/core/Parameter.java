package com.thoughtworks.tide.core;

/**
 * A quoted value in a list item; the text is what stands between the quotes.
 */
public class Parameter extends Content {
    /**
     * getFullText gives the value untrimmed; getText gives it trimmed.
     */
    public Parameter(String text, int line, int column) {
        super(text, line, column);
    }
}
