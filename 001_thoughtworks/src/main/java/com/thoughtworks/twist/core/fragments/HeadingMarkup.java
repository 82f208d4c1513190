/*
 * Invisible heading marker whose markup is "h1.".
 */
package com.thoughtworks.twist.core.fragments;

public class HeadingMarkup extends InvisibleFragment {

    private static final long serialVersionUID = 1L;

    public HeadingMarkup() {
        super("h1.");
    }
    
}
