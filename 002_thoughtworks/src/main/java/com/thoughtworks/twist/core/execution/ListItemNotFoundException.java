/*
 * Signals that a step's text matched no fixture. The message is rebuilt on each getMessage call:
 * each fixture is mapped to a string, the strings are joined with commas, and the list is appended
 * to the step text. toString returns the same text.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.FixtureAsStrings;
import com.thoughtworks.twist.core.utils.CollectionsUtils;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.Collection;

public class ListItemNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 6064171665568324412L;
	private final Collection<Fixture> fixtures;
	protected final String listItem;

	public ListItemNotFoundException(Collection<Fixture> fixtures,String listItem) {
		this.fixtures = fixtures;
		this.listItem = listItem;
	}

	public String getMessage() {
		Collection<String> fixtureStrings = CollectionsUtils.map(fixtures, new FixtureAsStrings());
		// Example: fixtures that render as A and B produce the tail "A,B"; an empty collection
		// produces nothing after the colon.
		String fixtureString = StringUtils.join(fixtureStrings.toArray(new String[fixtureStrings.size()]), ",");
		return listItem + "is not found in the fixtures :" + fixtureString;
	}

	public String toString() {
		return getMessage();
	}

}
