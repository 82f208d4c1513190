/*
 * Visible closing quote; during parsing it asks the list to turn the quoted run into a parameter.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.parser.FragmentList;

public class EndQuote extends VisibleFragment {

    private static final long serialVersionUID = 1L;
    public static final String END_QUOTE = "\"";
    
    public EndQuote() {
        super(END_QUOTE);
    }

    @Override
    public void process(FragmentList fragmentList, Fragment previousFragment) {
        fragmentList.addParameter();
    }

	/**
	 * Empty, so a closing quote reports no element to the processor.
	 */
	public void traverse(int offsetAtLine, ElementProcessor processor) {
    }

}
