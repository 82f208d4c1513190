/*
 * A fragment for the double quote that opens a quoted parameter. Its text and markup include the
 * quote plus the following fragments, while traversal and transform skip straight to the next
 * fragment.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.FragmentList;

/**
 * Represents a String contained in a list
 *
 */
public class StartQuote extends AbstractFragment {

    public StartQuote() {
        super("\"");
    }

    public String markupText() {
        return text + next.markupText();
    }

    public String text() {
        return text + next.text();
    }
    
    @Override
    public void process(FragmentList fragmentList, Fragment fragment) {
    	super.process(fragmentList, fragment);
    }

    public void traverse(int offset, ElementProcessor processor) {
        next.traverse(offset, processor);
    }

    @Override
    public String transform(TextOperation operation) {
        // The quote character itself is left out of transformed output.
        return next.transform(operation);
    }

    @Override
    protected int markupStringLength() {
        return 0;
    }
}
