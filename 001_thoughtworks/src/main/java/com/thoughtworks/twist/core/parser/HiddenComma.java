/*
 * An InvisibleFragment carrying "," as its text, produced by HiddenCommaParser.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.InvisibleFragment;

public class HiddenComma extends InvisibleFragment {
    private static final long serialVersionUID = 1L;
    public static final String COMMA = ",";

    public HiddenComma() {
        super(COMMA);
    }
}
