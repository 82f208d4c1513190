/*
 * Invisible "$" fragment, created only through newDollar().
 */
package com.thoughtworks.twist.core.fragments;

public class Dollar extends InvisibleFragment {

    private static final long serialVersionUID = 4008192863274225658L;

    private Dollar() {
        super("$");
    }

    public static Fragment newDollar() {
        return new Dollar();
    }
}
