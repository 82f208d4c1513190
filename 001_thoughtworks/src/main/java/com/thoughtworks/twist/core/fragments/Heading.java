/*
 * Visible heading text that reports itself as a header line during traversal.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.elements.ElementProcessor;

public class Heading extends VisibleFragment {

    private static final long serialVersionUID = -8712139731395176774L;

    public static final String HEADING_MARKUP = "h1.";
    
    public Heading(String text) {
        super(text);
    }

    @Override
    public void traverse(int offset, ElementProcessor processor) {
        processor.headerLine(offset, this);
    }

    /**
     * Returns the raw stored text.
     */
    public String headingText() {
        return text;
    }

}
