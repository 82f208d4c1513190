/*
 * Unchecked exception that holds the fixture that was looked up and the list of fixtures that were
 * searched, and builds its message on demand.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.List;

public class FixtureNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -2879412157086495662L;
	private final Fixture fixtureName;
	private final List<Fixture> fixtures;

	public FixtureNotFoundException(Fixture fixtureName, List<Fixture> fixtures) {
		this.fixtureName = fixtureName;
		this.fixtures = fixtures;
	}

	@Override
	public String getMessage() {
		// Joins the trimmed names of the searched fixtures with commas; toString returns this same
		// message.
		String[] array = new String[fixtures.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = fixtures.get(i).fixtureName();
		}
		String fixtureString = StringUtils.join(array, ",");
		return (new StringBuilder()
				.append(fixtureName.visibleText()).append("is not found in the fixtures :").append(fixtureString)
				.toString());
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
