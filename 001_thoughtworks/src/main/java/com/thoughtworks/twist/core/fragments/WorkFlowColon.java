/*
 * Visible colon fragment; when it is processed into a fragment list it only calls
 * addLastFixtureClass, without using the previous fragment.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.parser.FragmentList;

public class WorkFlowColon extends VisibleFragment{

	private static final long serialVersionUID = 1L;
	public static final String COLON = ":";

	public WorkFlowColon() {
		super(COLON);
	}
	
	@Override
	public void process(FragmentList fragmentList, Fragment previousFragment) {
		fragmentList.addLastFixtureClass();	
	}
}
