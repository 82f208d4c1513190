/*
 * A fragment for the pipe separator with no text of its own. Its markup is the pipe followed by
 * the rest of the chain. Its plain length is the rest's length, while its markup length adds one
 * for the pipe. During parsing, process starts a new table cell.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.FragmentList;

public class Pipe extends AbstractFragment {
    public static final String PIPE = "|";

    public Pipe() {
        super("");
    }

    public String text() {
        return new StringBuilder(text).append(next.text()).toString();
    }

    public String transform(TextOperation textOperation) {
        return next.transform(textOperation);
    }

    /**
     * Traversal stops here, so fragments after the pipe are not visited.
     */
    public void traverse(int actualOffset, ElementProcessor processor) {
    }

    public int length() {
        return next.length();
    }

    protected int markupStringLength() {
        return PIPE.length();
    }

    public int markupLength() {
        return fragmentMarkupLength() + next.markupLength();
    }

    public int fragmentMarkupLength() {
        return PIPE.length();
    }

    public String markupText() {
        return new StringBuilder(PIPE).append(next.markupText()).toString();
    }

    @Override
    public void process(FragmentList fragmentList, @SuppressWarnings("unused") Fragment previousFragment) {
        fragmentList.addTableCell();
    }
}
