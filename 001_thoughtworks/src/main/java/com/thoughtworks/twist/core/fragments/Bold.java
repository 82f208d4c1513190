/*
 * Bold marker using "*", built only through start() and end(), which pick the opening or closing
 * strategy.
 */
package com.thoughtworks.twist.core.fragments;

public class Bold extends AbstractAttribute{

    private static final long serialVersionUID = 5253569748089335269L;
    private static final String BOLD_MARKUP = "*";

    private Bold(ProcessingStrategy strategy) {
        super(BOLD_MARKUP, strategy);
    }

    public static Bold start() {
        return new Bold(START_ATTRIBUTE);
    }

    public static Bold end() {
        return new Bold(END_ATTRIBUTE);
    }

}
