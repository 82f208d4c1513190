/*
 * Invisible "|" fragment that starts a table cell when parsed.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.parser.FragmentList;

public class Pipe extends InvisibleFragment {
    private static final long serialVersionUID = 1L;

    private Pipe() {
        super("|");
    }

    /**
     * Package-private, so outside code uses the shared Fragments.PIPE.
     */
    static Pipe newPipe() {
        return new Pipe();
    }

    @Override
    public void process(FragmentList fragmentList, Fragment previousFragment) {
        fragmentList.addTableCell();
    }

}
