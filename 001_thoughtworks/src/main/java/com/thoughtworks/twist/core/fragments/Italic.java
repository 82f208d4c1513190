/*
 * Italic marker using "_", built only through start() and end(), which pick the opening or closing
 * strategy.
 */
package com.thoughtworks.twist.core.fragments;

public class Italic extends AbstractAttribute {

    private static final long serialVersionUID = 5253569748089335269L;
    private static final String ITALIC_MARKUP = "_";

    private Italic(ProcessingStrategy strategy) {
        super(ITALIC_MARKUP, strategy);
    }

    public static Italic start() {
        return new Italic(START_ATTRIBUTE);
    }

    public static Italic end() {
        return new Italic(END_ATTRIBUTE);
    }
}
