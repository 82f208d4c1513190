/*
 * Invisible "#" fragment, created only through newHash().
 */
package com.thoughtworks.twist.core.fragments;

public class Hash extends InvisibleFragment {

    private static final long serialVersionUID = 1L;

    private Hash() {
        super("#");
    }

    public static Hash newHash() {
        return new Hash();
    }

}
