/*
 * Visible comma fragment; during parsing it asks the list to add a fixture class instead of adding
 * itself.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.parser.FragmentList;

public class Comma extends VisibleFragment {
    private static final long serialVersionUID = 1L;
    public static final String COMMA = ",";

    public Comma() {
        super(COMMA);
    }

    @Override
    public void process(FragmentList fragmentList, Fragment previousFragment) {
        fragmentList.addFixtureClass();
    }
}
